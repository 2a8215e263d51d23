/*
 * Passes when the context's night flag equals expected, so expected false requires day. A missing
 * flag fails and is logged.
 */
package com.rallarel.core.condition;

public final class IsNightCondition implements Condition {

    private final boolean expected;

    public IsNightCondition(boolean expected) {
        this.expected = expected;
    }

    @Override
    public boolean test(ConditionContext ctx) {
        return ctx.isNight().map(value -> value == expected).orElseGet(() -> {
            ConditionFailures.missingContext("isNight");
            return false;
        });
    }
}
