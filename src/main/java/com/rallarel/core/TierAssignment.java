/*
 * Holds three allow-lists for a tier: item ids, mod id strings and item tags. The constructor
 * stores each one as an immutable copy, and a null argument becomes an empty set. Duplicates
 * collapse in the copy. isEmpty is true only when all three sets are empty.
 */
package com.rallarel.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class TierAssignment {

    private final Set<ResourceLocation> allowItems;
    private final Set<String> allowMods;
    private final Set<TagKey<Item>> allowTags;

    public TierAssignment(
            Set<ResourceLocation> allowItems,
            Set<String> allowMods,
            Set<TagKey<Item>> allowTags
    ) {
        // Set.copyOf rejects null elements with NullPointerException, so a set holding a null item
        // id fails here.
        this.allowItems = allowItems == null ? Set.of() : Set.copyOf(allowItems);
        this.allowMods = allowMods == null ? Set.of() : Set.copyOf(allowMods);
        this.allowTags = allowTags == null ? Set.of() : Set.copyOf(allowTags);
    }

    public static TierAssignment empty() {
        return new TierAssignment(Set.of(), Set.of(), Set.of());
    }

    public Set<ResourceLocation> allowItems() {
        return allowItems;
    }

    public Set<String> allowMods() {
        return allowMods;
    }

    public Set<TagKey<Item>> allowTags() {
        return allowTags;
    }

    public boolean isEmpty() {
        return allowItems.isEmpty() && allowMods.isEmpty() && allowTags.isEmpty();
    }
}
