/*
 * Source of world and player facts for conditions, where every accessor defaults to empty or
 * false. An implementation overrides only the facts it can supply. The conditions shown here treat
 * an empty value as a failed check.
 */
package com.rallarel.core.condition;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ConditionContext {

    default Optional<ItemStack> itemStack() {
        return Optional.empty();
    }

    default Optional<ResourceLocation> biome() {
        return Optional.empty();
    }

    /**
     * Defaults to false, so biome tag checks fail on any context that does not override this
     * method.
     */
    default boolean isBiomeInTag(ResourceLocation tagId) {
        return false;
    }

    default Optional<ResourceLocation> dimension() {
        return Optional.empty();
    }

    default Optional<Boolean> isNight() {
        return Optional.empty();
    }

    default OptionalInt playerLevel() {
        return OptionalInt.empty();
    }

    default Optional<String> heldItemTier() {
        return Optional.empty();
    }

}
