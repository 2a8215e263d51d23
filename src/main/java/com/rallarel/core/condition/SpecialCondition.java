/*
 * Pairs a required condition with a weight multiplier. The constructor throws NullPointerException
 * for a null condition and stores the multiplier unchanged, with no range check.
 */
package com.rallarel.core.condition;

import java.util.Objects;

public final class SpecialCondition {

    private final Condition condition;
    private final double weightMultiplier;

    public SpecialCondition(Condition condition, double weightMultiplier) {
        this.condition = Objects.requireNonNull(condition, "condition");
        this.weightMultiplier = weightMultiplier;
    }

    public Condition condition() {
        return condition;
    }

    public double weightMultiplier() {
        return weightMultiplier;
    }
}
