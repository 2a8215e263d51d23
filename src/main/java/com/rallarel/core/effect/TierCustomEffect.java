package com.rallarel.core.effect;

import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * Hook for gameplay-specific effects that require a Java component. The tier-mod core only
 * tracks the registry id and payload; the dispatch is owned by
 * {@code com.rallarel.effect.CustomEffectHandlers}.
 */
public final class TierCustomEffect {

    private final ResourceLocation id;
    private final Map<String, String> payload;

    public TierCustomEffect(ResourceLocation id, Map<String, String> payload) {
        this.id = Objects.requireNonNull(id, "id");
        // Map.copyOf takes a snapshot, so later changes to the caller's map have no effect; it
        // also throws on null keys or values.
        this.payload = payload == null ? Map.of() : Map.copyOf(payload);
    }

    public ResourceLocation id() {
        return id;
    }

    public Map<String, String> payload() {
        return payload;
    }
}
