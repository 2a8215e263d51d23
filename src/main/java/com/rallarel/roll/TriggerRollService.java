/*
 * Rolls a tier for one stack, or for each stack in a collection, by delegating to
 * TierAPI.rollTier. When TierConfig.debugLogging is set, it logs an assigned tier at info level
 * and a miss at debug level.
 */
package com.rallarel.roll;

import com.rallarel.TierMod;
import com.rallarel.api.RollContext;
import com.rallarel.api.TierAPI;
import com.rallarel.api.TriggerType;
import com.rallarel.config.TierConfig;
import com.rallarel.core.Tier;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * Centralizes tier-rolling from trigger side effects.
 */
public final class TriggerRollService {

    private TriggerRollService() {}

    public static Optional<Tier> rollStack(ItemStack stack, TriggerType trigger, RollContext ctx) {
        // Null stacks, and stacks for which m_41619_ is true, return empty before any roll or
        // logging.
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }

        Optional<Tier> rolled = TierAPI.rollTier(stack, trigger, ctx);
        if (TierConfig.debugLogging) {
            rolled.ifPresentOrElse(
                    tier -> TierMod.logger().info("Trigger {} assigned tier '{}' to {}", trigger.name(), tier.idPath(), stack),
                    () -> TierMod.logger().debug("Trigger {} found no eligible tier for {}", trigger.name(), stack)
            );
        }
        return rolled;
    }

    /**
     * The Optional from each roll is not collected. A null or empty collection returns at once,
     * and rollStack skips null elements.
     */
    public static void rollStacks(Collection<ItemStack> stacks, TriggerType trigger, RollContext ctx) {
        if (stacks == null || stacks.isEmpty()) {
            return;
        }

        for (ItemStack stack : stacks) {
            rollStack(stack, trigger, ctx);
        }
    }
}
