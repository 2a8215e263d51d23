/*
 * Registers the datapack reload listeners for tiers and for tier groups each time Forge fires
 * AddReloadListenerEvent, so both are reloaded together with the rest of the server data.
 */
package com.rallarel.event;

import com.rallarel.TierMod;
import com.rallarel.load.TierDatapackReloadListener;

import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DataEvents {
    private DataEvents() {
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(TierDatapackReloadListener.tiers());
        event.addListener(TierDatapackReloadListener.groups());
    }
}
