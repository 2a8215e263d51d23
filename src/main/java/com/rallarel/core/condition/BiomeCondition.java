package com.rallarel.core.condition;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Passes if the world biome matches any listed biome id or any listed biome tag
 * the caller is in. Fails closed if context is missing or biome checks are empty.
 */
public final class BiomeCondition implements Condition {

    private final List<ResourceLocation> biomeIds;
    private final List<ResourceLocation> biomeTags;

    public BiomeCondition(List<ResourceLocation> biomeIds, List<ResourceLocation> biomeTags) {
        // List.copyOf throws on a null list or on null entries, and so does every factory below.
        this.biomeIds = List.copyOf(biomeIds);
        this.biomeTags = List.copyOf(biomeTags);
    }

    public static BiomeCondition ofIds(List<ResourceLocation> ids) {
        return new BiomeCondition(ids, List.of());
    }

    public static BiomeCondition ofTag(ResourceLocation tag) {
        return new BiomeCondition(List.of(), List.of(tag));
    }

    public static BiomeCondition ofMixed(List<ResourceLocation> ids, List<ResourceLocation> tags) {
        return new BiomeCondition(ids, tags);
    }

    @Override
    public boolean test(ConditionContext ctx) {
        // With no ids and no tags this never matches, even with full context.
        if (biomeIds.isEmpty() && biomeTags.isEmpty()) {
            return false;
        }
        // Tags are checked first; a tag match passes without needing the biome id in the context.
        for (ResourceLocation tag : biomeTags) {
            if (ctx.isBiomeInTag(tag)) {
                return true;
            }
        }
        // With no biome in the context, a missing-context note is logged only when ids are listed.
        // A tags-only condition fails silently.
        return ctx.biome().map(biome -> biomeIds.stream().anyMatch(id -> id.equals(biome))).orElseGet(() -> {
            if (!biomeIds.isEmpty()) {
                ConditionFailures.missingContext("biome");
            }
            return false;
        });
    }
}
