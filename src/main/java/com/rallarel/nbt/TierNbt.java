/*
 * Reads and writes an item's tier as a string path stored under ROOT_KEY then TIER_KEY in the
 * stack's tag, and keeps applied effects in step with it. setTier clears old effects, writes the
 * path, applies the new tier's effects through TierEffectApplier and posts TierAssignedEvent.
 * clearTier removes the effects and the whole ROOT_KEY entry. getTier resolves the stored path
 * back through a TierRegistry.
 */
package com.rallarel.nbt;

import com.rallarel.api.event.TierAssignedEvent;
import com.rallarel.core.Tier;
import com.rallarel.effect.TierEffectApplier;
import com.rallarel.registry.TierRegistry;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class TierNbt {
   public static final String ROOT_KEY = "tiermod";
   public static final String TIER_KEY = "tier";

   private TierNbt() {
   }

   /**
    * Each failed check yields empty rather than throwing: no tag, ROOT_KEY not of the required
    * type, TIER_KEY absent or not of its required type, or a blank value such as "  ".
    */
   public static Optional<String> getTierId(ItemStack stack) {
      if (!stack.m_41619_() && stack.m_41782_()) {
         CompoundTag root = stack.m_41783_();
         if (root != null && root.m_128425_(ROOT_KEY, 10)) {
            CompoundTag tierTag = root.m_128469_(ROOT_KEY);
            if (!tierTag.m_128425_(TIER_KEY, 8)) {
               return Optional.empty();
            } else {
               String value = tierTag.m_128461_(TIER_KEY);
               return value.isBlank() ? Optional.empty() : Optional.of(value);
            }
         } else {
            return Optional.empty();
         }
      } else {
         return Optional.empty();
      }
   }

   public static Optional<Tier> getTier(ItemStack stack, TierRegistry registry) {
      return getTierId(stack).flatMap(registry::getTierByPath);
   }

   /**
    * The clear runs before the new path is written and the new effects are applied, so apply
    * always works on a stack whose earlier effects were cleared; an existing ROOT_KEY compound is
    * reused so any other keys inside it are kept.
    */
   public static void setTier(ItemStack stack, Tier tier) {
      if (!stack.m_41619_()) {
         TierEffectApplier.clearAppliedEffects(stack);
         CompoundTag root = stack.m_41784_();
         CompoundTag tierTag = root.m_128425_(ROOT_KEY, 10) ? root.m_128469_(ROOT_KEY) : new CompoundTag();
         tierTag.m_128359_(TIER_KEY, tier.idPath());
         root.m_128365_(ROOT_KEY, tierTag);
         TierEffectApplier.apply(stack, tier);
         fireAssignedEvent(stack, tier);
      }
   }

   private static void fireAssignedEvent(ItemStack stack, Tier tier) {
      // Posted wherever a server runs, so in singleplayer too; a remote client does not post it.
      if (ServerLifecycleHooks.getCurrentServer() != null) {
         MinecraftForge.EVENT_BUS.post(new TierAssignedEvent(stack, tier));
      }
   }

   /**
    * An id the registry does not know leaves the stack unchanged, including any tier it already
    * has.
    */
   public static void setTier(ItemStack stack, ResourceLocation tierId, TierRegistry registry) {
      registry.getTier(tierId).ifPresent(tier -> setTier(stack, tier));
   }

   public static void clearTier(ItemStack stack) {
      if (!stack.m_41619_()) {
         TierEffectApplier.clearAppliedEffects(stack);
         if (stack.m_41782_()) {
            CompoundTag root = stack.m_41783_();
            if (root != null) {
               root.m_128473_(ROOT_KEY);
               // If the tier entry was the only content, the tag is set to null instead of leaving
               // an empty compound behind.
               if (root.m_128456_()) {
                  stack.m_41751_(null);
               }

            }
         }
      }
   }
}
