/*
 * Rolls the result of a player's ordinary crafting under ITEM_CRAFTED, sharing resolveTrigger with
 * SmithingAnvilEvents so that results taken from anvil or smithing menus are rolled there instead.
 */
package com.rallarel.event;

import com.rallarel.TierMod;
import com.rallarel.api.RollContext;
import com.rallarel.api.TriggerType;
import com.rallarel.roll.TriggerRollService;

import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CraftingEvents {
    private CraftingEvents() {
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Without this check an anvil or smithing result would be rolled here as well as in
        // SmithingAnvilEvents.
        if (SmithingAnvilEvents.resolveTrigger(event) != TriggerType.ITEM_CRAFTED) {
            return;
        }
        RollContext ctx = RollContext.of(event.getEntity());
        TriggerRollService.rollStack(event.getCrafting(), TriggerType.ITEM_CRAFTED, ctx);
    }
}
