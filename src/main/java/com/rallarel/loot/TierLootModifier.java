/*
 * Global loot modifier that, for each non-empty generated loot list, picks a trigger from the loot
 * context and passes every stack to TriggerRollService.rollStack along with a RollContext built
 * from that context. resolveTrigger returns BLOCK_BREAK, ITEM_LOOTED, or null to leave the loot
 * untouched, checking isBlockBreak first and shouldSkipItemLooted second. The codec carries only
 * the loot conditions and is built once, then shared by registration and codec().
 */
package com.rallarel.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.rallarel.api.RollContext;
import com.rallarel.api.TriggerType;
import com.rallarel.roll.TriggerRollService;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class TierLootModifier extends LootModifier {
   /**
    * Memoized so that registration and codec() get the same Codec instance; codecStart reads only
    * the condition array, so the modifier has no other JSON fields.
    */
   public static final Supplier<Codec<TierLootModifier>> CODEC = Suppliers.memoize(() ->
         RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, TierLootModifier::new)));

   public TierLootModifier(LootItemCondition[] conditionsIn) {
      super(conditionsIn);
   }

   /**
    * Stacks are rolled in place and the same list is returned; no stacks are added or removed
    * here.
    */
   protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
      if (generatedLoot.isEmpty()) {
         return generatedLoot;
      } else {
         TriggerType trigger = resolveTrigger(context);
         if (trigger == null) {
            return generatedLoot;
         } else {
            RollContext rollContext = RollContext.fromLootContext(context);
            for (ItemStack stack : generatedLoot) {
               TriggerRollService.rollStack(stack, trigger, rollContext);
            }

            return generatedLoot;
         }
      }
   }

   /**
    * Block break wins over skipping: a context with both block-break params whose f_81463_ tool is
    * a fishing rod still yields BLOCK_BREAK, because shouldSkipItemLooted runs only afterwards.
    */
   static TriggerType resolveTrigger(LootContext context) {
      if (context == null) {
         return null;
      } else if (isBlockBreak(context)) {
         return TriggerType.BLOCK_BREAK;
      } else {
         return shouldSkipItemLooted(context) ? null : TriggerType.ITEM_LOOTED;
      }
   }

   static boolean isBlockBreak(LootContext context) {
      return context.m_78936_(LootContextParams.f_81461_) && context.m_78936_(LootContextParams.f_81463_);
   }

   // Fishing, entity kills and non-player entity loot are not treated as looted items.
   static boolean shouldSkipItemLooted(LootContext context) {
      if (context.m_78936_(LootContextParams.f_81463_)) {
         ItemStack tool = context.m_165124_(LootContextParams.f_81463_);
         if (tool != null && tool.m_41720_() instanceof FishingRodItem) {
            return true;
         }
      }

      if (context.m_78936_(LootContextParams.f_81458_)) {
         return true;
      } else {
         if (context.m_78936_(LootContextParams.f_81455_)) {
            Entity entity = context.m_165124_(LootContextParams.f_81455_);
            // A Player, or an entity that is not a LivingEntity, falls through to false here, so
            // that loot still counts as ITEM_LOOTED.
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
               return true;
            }
         }

         return false;
      }
   }

   public Codec<? extends IGlobalLootModifier> codec() {
      return CODEC.get();
   }
}
