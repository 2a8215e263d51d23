package com.rallarel.core.condition;

import java.util.List;

/**
 * Passes when every child condition passes; an empty list passes.
 */
public final class AndCondition implements Condition {

    private final List<Condition> conditions;

    public AndCondition(List<Condition> conditions) {
        this.conditions = List.copyOf(conditions);
    }

    @Override
    public boolean test(ConditionContext ctx) {
        return conditions.stream().allMatch(condition -> condition.test(ctx));
    }
}
