/*
 * Rebuilds the tier registry with TierLoader.rebuild after a tag update that asks for static data
 * updates, then syncs all players; an exception from either step is logged, not propagated.
 */
package com.rallarel.event;

import com.rallarel.TierMod;
import com.rallarel.load.TierLoader;
import com.rallarel.network.TierNetwork;

import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TagEvents {
    private TagEvents() {
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        if (!event.shouldUpdateStaticData()) {
            return;
        }
        // With no current server there is nothing to rebuild or sync.
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return;
        }
        try {
            // If rebuild throws, the sync is skipped.
            TierLoader.rebuild();
            TierNetwork.syncToAllPlayers();
        } catch (Exception ex) {
            TierMod.logger().error("Failed to rebuild tier registry after tag update", ex);
        }
    }
}
