/*
 * Lists the gameplay events a tier roll can be attributed to, with lenient string parsing and a
 * namespaced id for each constant.
 */
package com.rallarel.api;

import com.rallarel.TierMod;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Gameplay moment that can invoke {@code TierAPI.rollTier(...)}.
 */
public enum TriggerType {
    ITEM_CRAFTED,
    ITEM_LOOTED,
    ITEM_FISHED,
    ITEM_SMITHING,
    ITEM_ANVIL,
    ITEM_SMELTED,
    ENTITY_DROP,
    BLOCK_BREAK,
    COMMAND;

    public static Optional<TriggerType> fromString(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        try {
            // Input is trimmed and upper-cased with Locale.ROOT, so " item_crafted " maps to
            // ITEM_CRAFTED. An unknown name gives empty instead of an exception.
            return Optional.of(TriggerType.valueOf(value.trim().toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    public static Optional<TriggerType> fromCommandArg(String value) {
        return fromString(value);
    }

    public ResourceLocation id() {
        // The id is the mod id plus the lower-cased constant name; for example, BLOCK_BREAK
        // becomes tiermod:block_break.
        return ResourceLocation.fromNamespaceAndPath(TierMod.MODID, this.name().toLowerCase(Locale.ROOT));
    }
}
