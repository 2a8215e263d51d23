/*
 * Immutable tier definition that bundles an id, an optional parent id and its display, assignment,
 * behavior and effects parts. The four-argument constructor delegates to the full one with no
 * parent and empty effects. The full constructor throws NullPointerException naming the field for
 * a null id, display, assignment or behavior. It turns a null inherit or effects into empty
 * values, so no getter returns null.
 */
package com.rallarel.core;

import com.rallarel.core.effect.TierEffects;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class Tier {

    private final ResourceLocation id;
    private final Optional<ResourceLocation> inherit;
    private final TierDisplay display;
    private final TierAssignment assignment;
    private final TierBehavior behavior;
    private final TierEffects effects;

    public Tier(
            ResourceLocation id,
            TierDisplay display,
            TierAssignment assignment,
            TierBehavior behavior
    ) {
        this(id, Optional.empty(), display, assignment, behavior, TierEffects.empty());
    }

    public Tier(
            ResourceLocation id,
            Optional<ResourceLocation> inherit,
            TierDisplay display,
            TierAssignment assignment,
            TierBehavior behavior,
            TierEffects effects
    ) {
        this.id = Objects.requireNonNull(id, "id");
        // A null parent is stored as Optional.empty() so callers can test inherit().isPresent()
        // without a null check.
        this.inherit = inherit == null ? Optional.empty() : inherit;
        this.display = Objects.requireNonNull(display, "display");
        this.assignment = Objects.requireNonNull(assignment, "assignment");
        this.behavior = Objects.requireNonNull(behavior, "behavior");
        // Null effects fall back to TierEffects.empty(), matching what the short constructor
        // passes.
        this.effects = effects == null ? TierEffects.empty() : effects;
    }

    public ResourceLocation id() {
        return id;
    }

    public String idPath() {
        return id.m_135815_();
    }

    public Optional<ResourceLocation> inherit() {
        return inherit;
    }

    public TierDisplay display() {
        return display;
    }

    public TierAssignment assignment() {
        return assignment;
    }

    public TierBehavior behavior() {
        return behavior;
    }

    public TierEffects effects() {
        return effects;
    }
}
