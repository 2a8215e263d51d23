/*
 * Calls TierNetwork.syncToPlayer for each player who logs in, so a joining player receives what
 * TagEvents otherwise pushes only to players already online.
 */
package com.rallarel.event;

import com.rallarel.TierMod;
import com.rallarel.network.TierNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerSyncEvents {
    private PlayerSyncEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Players that are not ServerPlayer instances are skipped.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            TierNetwork.syncToPlayer(serverPlayer);
        }
    }
}
