/*
 * Immutable roll settings for a tier: an always flag, a non-negative weight, an optional exclusive
 * group name, trigger types, a condition and weighted special conditions. The constructor
 * normalizes its inputs. Weight is clamped to at least 0, null triggers become an empty EnumSet,
 * null conditions become Condition.ALWAYS, and null special conditions become an empty list.
 * exclusiveGroup is stored as given and may be null.
 */
package com.rallarel.core;

import com.rallarel.api.TriggerType;
import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.SpecialCondition;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class TierBehavior {

    private final boolean always;
    private final int weight;
    private final String exclusiveGroup;
    private final Set<TriggerType> triggers;
    private final Condition conditions;
    private final List<SpecialCondition> specialConditions;

    public TierBehavior(
            boolean always,
            int weight,
            String exclusiveGroup,
            Set<TriggerType> triggers,
            Condition conditions,
            List<SpecialCondition> specialConditions
    ) {
        this.always = always;
        // A negative weight such as -5 is stored as 0.
        this.weight = Math.max(0, weight);
        this.exclusiveGroup = exclusiveGroup;
        // The empty check is needed because EnumSet.copyOf throws on an empty collection that is
        // not itself an EnumSet.
        this.triggers = triggers == null || triggers.isEmpty()
                ? EnumSet.noneOf(TriggerType.class)
                : EnumSet.copyOf(triggers);
        this.conditions = conditions == null ? Condition.ALWAYS : conditions;
        this.specialConditions = specialConditions == null ? List.of() : List.copyOf(specialConditions);
    }

    /**
     * Fallback behavior: not always, weight 0, no group, no triggers, a condition that always
     * passes and no special conditions.
     */
    public static TierBehavior defaults() {
        return new TierBehavior(false, 0, null, EnumSet.noneOf(TriggerType.class), Condition.ALWAYS, List.of());
    }

    public boolean always() {
        return always;
    }

    public int weight() {
        return weight;
    }

    public String exclusiveGroup() {
        return exclusiveGroup;
    }

    /**
     * Returns a read-only view of the internal set, so callers cannot add or remove triggers.
     */
    public Set<TriggerType> triggers() {
        return Collections.unmodifiableSet(triggers);
    }

    public Condition conditions() {
        return conditions;
    }

    public List<SpecialCondition> specialConditions() {
        return specialConditions;
    }

    /**
     * Reads the internal set directly; with no triggers configured, every type returns false.
     */
    public boolean supportsTrigger(TriggerType trigger) {
        return triggers.contains(trigger);
    }
}
