/*
 * Inverts one child condition; a null child is rejected in the constructor, so test never meets a
 * null.
 */
package com.rallarel.core.condition;

import java.util.Objects;

/**
 * Passes exactly when the wrapped condition fails.
 */
public final class NotCondition implements Condition {

    private final Condition condition;

    public NotCondition(Condition condition) {
        this.condition = Objects.requireNonNull(condition, "condition");
    }

    @Override
    public boolean test(ConditionContext ctx) {
        return !condition.test(ctx);
    }
}
