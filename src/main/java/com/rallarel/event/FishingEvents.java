/*
 * Rolls everything a player fishes up under ITEM_FISHED, handing the whole drop list to rollStacks
 * in one call with a context built from the fishing player; nothing runs when m_5776_ on the
 * player's m_9236_ is true.
 */
package com.rallarel.event;

import com.rallarel.TierMod;
import com.rallarel.api.RollContext;
import com.rallarel.api.TriggerType;
import com.rallarel.roll.TriggerRollService;

import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FishingEvents {
    private FishingEvents() {
    }

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        RollContext ctx = RollContext.of(event.getEntity());
        TriggerRollService.rollStacks(event.getDrops(), TriggerType.ITEM_FISHED, ctx);
    }
}
