/*
 * Holds one tier as read from JSON before inheritance is applied: a required id plus optional
 * fields, where empty means the JSON did not set that value. TierInheritanceResolver later fills
 * each empty field from the parent tier or from a default. An empty field therefore differs from
 * one that is present and holds a default-looking value.
 */
package com.rallarel.load;

import com.rallarel.api.TriggerType;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierDisplay;
import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.SpecialCondition;
import com.rallarel.core.effect.TierEffects;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TierDefinition {
    private final ResourceLocation id;
    private final Optional<ResourceLocation> inherit;
    private final Optional<TierDisplay> display;
    private final Optional<TierAssignment> assignment;
    /**
     * Kept as an Optional so that an explicit false can override a parent's true, which a plain
     * boolean defaulting to false could not express.
     */
    private final Optional<Boolean> always;
    private final Optional<Integer> weight;
    private final Optional<String> exclusiveGroup;
    /**
     * When present, these triggers are added to the parent's during resolution rather than
     * replacing them.
     */
    private final Optional<Set<TriggerType>> triggers;
    /**
     * When present, this replaces the parent's condition as a whole.
     */
    private final Optional<Condition> conditions;
    /**
     * When present, these are appended after the parent's special conditions.
     */
    private final Optional<List<SpecialCondition>> specialConditions;
    private final Optional<TierEffects> effects;

    /**
     * Null Optionals are turned into Optional.empty(), so no getter returns null; a null id throws
     * NullPointerException with the message "id". The Optionals and the collections inside them
     * are stored as passed.
     */
    public TierDefinition(ResourceLocation id, Optional<ResourceLocation> inherit, Optional<TierDisplay> display,
                          Optional<TierAssignment> assignment, Optional<Boolean> always, Optional<Integer> weight,
                          Optional<String> exclusiveGroup, Optional<Set<TriggerType>> triggers,
                          Optional<Condition> conditions, Optional<List<SpecialCondition>> specialConditions,
                          Optional<TierEffects> effects) {
        this.id = Objects.requireNonNull(id, "id");
        this.inherit = inherit == null ? Optional.empty() : inherit;
        this.display = display == null ? Optional.empty() : display;
        this.assignment = assignment == null ? Optional.empty() : assignment;
        this.always = always == null ? Optional.empty() : always;
        this.weight = weight == null ? Optional.empty() : weight;
        this.exclusiveGroup = exclusiveGroup == null ? Optional.empty() : exclusiveGroup;
        this.triggers = triggers == null ? Optional.empty() : triggers;
        this.conditions = conditions == null ? Optional.empty() : conditions;
        this.specialConditions = specialConditions == null ? Optional.empty() : specialConditions;
        this.effects = effects == null ? Optional.empty() : effects;
    }

    public ResourceLocation id() {
        return id;
    }

    public Optional<ResourceLocation> inherit() {
        return inherit;
    }

    public Optional<TierDisplay> display() {
        return display;
    }

    public Optional<TierAssignment> assignment() {
        return assignment;
    }

    public Optional<Boolean> always() {
        return always;
    }

    public Optional<Integer> weight() {
        return weight;
    }

    public Optional<String> exclusiveGroup() {
        return exclusiveGroup;
    }

    public Optional<Set<TriggerType>> triggers() {
        return triggers;
    }

    public Optional<Condition> conditions() {
        return conditions;
    }

    public Optional<List<SpecialCondition>> specialConditions() {
        return specialConditions;
    }

    public Optional<TierEffects> effects() {
        return effects;
    }
}
