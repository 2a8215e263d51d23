package com.rallarel.core.condition;

import java.util.List;

/**
 * Passes when any child condition passes; an empty list never passes.
 */
public final class OrCondition implements Condition {

    private final List<Condition> conditions;

    public OrCondition(List<Condition> conditions) {
        this.conditions = List.copyOf(conditions);
    }

    @Override
    public boolean test(ConditionContext ctx) {
        return conditions.stream().anyMatch(condition -> condition.test(ctx));
    }
}
