/*
 * Hooks the tier loot modifier into Forge registration: when the global loot modifier serializer
 * registry is filled, the memoized TierLootModifier codec is stored under the mod's item_looted
 * id.
 */
package com.rallarel.loot;

import com.rallarel.TierMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModLootModifiers {
   public static final ResourceLocation ITEM_LOOTED_ID = ResourceLocation.fromNamespaceAndPath(TierMod.MODID, "item_looted");

   private ModLootModifiers() {
   }

   @SubscribeEvent
   public static void registerLootModifiers(RegisterEvent event) {
      // RegisterEvent fires once per registry, and register with a key runs the helper only for
      // the registry matching that key.
      event.register(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
            helper -> helper.register(ITEM_LOOTED_ID, TierLootModifier.CODEC.get()));
   }
}
