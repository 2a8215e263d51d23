/*
 * Immutable glint flag plus particle id list for a tier. merge combines an overlay into this
 * instance: glint is on if either side has it, and particles are the base list followed by overlay
 * ids not already present.
 */
package com.rallarel.core.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Visual effects contributed by a tier: glint and particle ids.
 */
public final class TierVisualEffects {

    public static final TierVisualEffects EMPTY = new TierVisualEffects(false, List.of());

    private final boolean glint;
    private final List<String> particles;

    public TierVisualEffects(boolean glint, List<String> particles) {
        this.glint = glint;
        this.particles = particles == null ? List.of() : List.copyOf(particles);
    }

    public static TierVisualEffects empty() {
        return EMPTY;
    }

    public boolean glint() {
        return glint;
    }

    public List<String> particles() {
        return particles;
    }

    public TierVisualEffects merge(TierVisualEffects overlay) {
        // Only the shared EMPTY instance short-circuits; an equal but separate empty overlay takes
        // the full path and yields an equal new instance.
        if (overlay == null || overlay == EMPTY) {
            return this;
        }
        boolean mergedGlint = overlay.glint || this.glint;
        if (overlay.particles.isEmpty()) {
            return new TierVisualEffects(mergedGlint, this.particles);
        }
        // Base [a, b] with overlay [b, c] gives [a, b, c]; duplicates already in the base list are
        // kept.
        ArrayList<String> merged = new ArrayList<>(this.particles);
        for (String particle : overlay.particles) {
            if (!merged.contains(particle)) {
                merged.add(particle);
            }
        }
        return new TierVisualEffects(mergedGlint, merged);
    }

    public boolean isEmpty() {
        return !glint && particles.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TierVisualEffects that)) {
            return false;
        }
        return glint == that.glint && particles.equals(that.particles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(glint, particles);
    }
}
