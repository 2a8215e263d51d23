/*
 * Compares the context's player level against a fixed value using one of five comparators. A
 * missing level fails and logs "player_level" as the missing field.
 */
package com.rallarel.core.condition;

public final class PlayerLevelCondition implements Condition {

    public enum Comparator {
        GREATER_THAN,
        LESS_THAN,
        GREATER_OR_EQUAL,
        LESS_OR_EQUAL,
        EQUALS
    }

    private final Comparator comparator;
    private final int value;

    public PlayerLevelCondition(Comparator comparator, int value) {
        this.comparator = comparator;
        this.value = value;
    }

    @Override
    public boolean test(ConditionContext ctx) {
        if (ctx.playerLevel().isEmpty()) {
            ConditionFailures.missingContext("player_level");
            return false;
        }
        return compare(ctx.playerLevel().getAsInt());
    }

    /**
     * Boundary example with value 10: GREATER_OR_EQUAL passes at level 10, while GREATER_THAN
     * needs 11 or more.
     */
    private boolean compare(int level) {
        return switch (comparator) {
            case GREATER_THAN -> level > value;
            case LESS_THAN -> level < value;
            case GREATER_OR_EQUAL -> level >= value;
            case LESS_OR_EQUAL -> level <= value;
            case EQUALS -> level == value;
        };
    }
}
