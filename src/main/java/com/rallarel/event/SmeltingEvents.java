/*
 * Rolls the stack a player takes from a smelting output under ITEM_SMELTED, with a RollContext
 * built from that player; like the other roll handlers it returns early when m_5776_ on the
 * player's m_9236_ is true.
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
public final class SmeltingEvents {
    private SmeltingEvents() {
    }

    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        RollContext ctx = RollContext.of(event.getEntity());
        TriggerRollService.rollStack(event.getSmelting(), TriggerType.ITEM_SMELTED, ctx);
    }
}
