/*
 * Wrappers for loot-modifier code that take the tier id and trigger name as strings, parse them
 * and hand off to TierAPI. The roll uses a RollContext built from the loot context.
 */
package com.rallarel.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Loot-modifier helpers. Uses {@link TriggerType#ITEM_LOOTED} by default.
 */
public final class TierLootHelper {
    private TierLootHelper() {
    }

    public static void setTier(ItemStack stack, String tierId) {
        // The id is parsed before the stack checks, and a null parse result makes the whole call a
        // no-op.
        ResourceLocation id = ResourceLocation.m_135820_(tierId);
        if (id == null || stack == null || stack.m_41619_()) {
            return;
        }
        TierAPI.setTier(stack, id);
    }

    public static void rollTier(ItemStack stack, LootContext lootContext) {
        rollTier(stack, lootContext, TriggerType.ITEM_LOOTED.name());
    }

    public static void rollTier(ItemStack stack, LootContext lootContext, String triggerName) {
        // A stack that already has a tier is skipped here, whatever keepExistingTierOnRoll is set
        // to.
        if (stack == null || stack.m_41619_() || TierAPI.getTier(stack).isPresent()) {
            return;
        }
        // A trigger name that is unknown or blank falls back to ITEM_LOOTED instead of failing.
        TriggerType trigger = TriggerType.fromString(triggerName).orElse(TriggerType.ITEM_LOOTED);
        TierAPI.rollTier(stack, trigger, RollContext.fromLootContext(lootContext));
    }
}
