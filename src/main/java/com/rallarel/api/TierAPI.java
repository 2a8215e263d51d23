/*
 * Static entry points that read, write, clear and roll tiers on item stacks, always against the
 * registry TierLoader currently holds. NBT storage goes through TierNbt and weighted selection
 * through TierRoller. Every rollTier overload leads to the RollContext version, which honours
 * keepExistingTierOnRoll and writes any rolled tier back onto the stack. The condition and effect
 * registration methods just forward to IntegrationAPI.
 */
package com.rallarel.api;

import com.rallarel.config.TierConfig;
import com.rallarel.core.Tier;
import com.rallarel.core.condition.ConditionFactory;
import com.rallarel.effect.CustomEffectHandler;
import com.rallarel.load.TierLoader;
import com.rallarel.nbt.TierNbt;
import com.rallarel.registry.TierRegistry;
import com.rallarel.roll.TierRoller;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Main public API. Methods are static.
 */
public final class TierAPI {
    private TierAPI() {
    }

    public static Optional<Tier> getTier(ItemStack stack) {
        return TierNbt.getTier(stack, TierLoader.getRegistry());
    }

    /**
     * A tier id the registry does not return leaves the stack untouched, and the caller gets no
     * signal.
     */
    public static void setTier(ItemStack stack, ResourceLocation tierId) {
        TierLoader.getRegistry().getTier(tierId)
                .ifPresent(tier -> TierNbt.setTier(stack, tier));
    }

    public static void setTier(ItemStack stack, Tier tier) {
        TierNbt.setTier(stack, tier);
    }

    public static void clearTier(ItemStack stack) {
        TierNbt.clearTier(stack);
    }

    /**
     * Uses a context with no world references, so world-dependent conditions see empty values.
     */
    public static Optional<Tier> rollTier(ItemStack stack, TriggerType trigger) {
        return rollTier(stack, trigger, RollContext.empty());
    }

    public static Optional<Tier> rollTier(ItemStack stack, TriggerType trigger, RandomSource random) {
        return rollTier(stack, trigger, RollContext.of(null, null, null, random));
    }

    public static Optional<Tier> rollTier(ItemStack stack, TriggerType trigger, RollContext ctx) {
        // Null stacks and stacks that fail m_41619_ never roll, and nothing is written to them.
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }
        TierRegistry registry = TierLoader.getRegistry();
        // When the config flag is on, a tier already read from the stack ends the roll and is
        // returned unchanged.
        if (TierConfig.keepExistingTierOnRoll) {
            Optional<Tier> existing = TierNbt.getTier(stack, registry);
            if (existing.isPresent()) {
                return existing;
            }
        }
        Optional<Tier> rolled = TierRoller.roll(stack, trigger, registry, ctx);
        // Only a successful roll touches the stack; an empty result leaves the stack's existing
        // NBT as it was.
        rolled.ifPresent(tier -> TierNbt.setTier(stack, tier));
        return rolled;
    }

    public static Collection<Tier> getAllTiers() {
        return TierLoader.getRegistry().getAllTiers();
    }

    public static List<Tier> getTiersForItem(Item item) {
        return TierLoader.getRegistry().getTiersForItem(item);
    }

    @Deprecated(since = "1.0.0", forRemoval = false)
    public static TierRegistry registry() {
        return TierLoader.getRegistry();
    }

    public static void registerConditionType(String type, ConditionFactory factory) {
        IntegrationAPI.registerConditionType(type, factory);
    }

    public static void registerCustomEffectHandler(ResourceLocation id, CustomEffectHandler handler) {
        IntegrationAPI.registerCustomEffectHandler(id, handler);
    }
}
