/*
 * Owns the mod's single client-bound channel and pushes SyncTiersPacket snapshots of TierLoader's
 * registry to one player or to every player online. register must run before either send method;
 * until then channel is null and both sends do nothing.
 */
package com.rallarel.network;

import com.rallarel.TierMod;
import com.rallarel.load.TierLoader;
import com.rallarel.registry.TierRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class TierNetwork {
   private static final String PROTOCOL = "1";
   private static final ResourceLocation CHANNEL_ID = ResourceLocation.fromNamespaceAndPath(TierMod.MODID, "sync");
   private static SimpleChannel channel;

   private TierNetwork() {
   }

   public static void register() {
      // Both sides must report exactly version "1"; a peer with any other version string fails the
      // equals check.
      channel = NetworkRegistry.newSimpleChannel(CHANNEL_ID, () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
      channel.messageBuilder(SyncTiersPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT).encoder(SyncTiersPacket::encode).decoder(SyncTiersPacket::decode).consumerMainThread(SyncTiersPacket::handle).add();
   }

   public static void syncToPlayer(ServerPlayer player) {
      if (channel != null && player != null) {
         TierRegistry reg = TierLoader.getRegistry();
         // An empty registry sends nothing here, so the player keeps whatever tiers it already
         // had, whereas syncToAllPlayers sends even an empty list.
         if (!reg.getAllTiers().isEmpty()) {
            channel.send(PacketDistributor.PLAYER.with(() -> player), SyncTiersPacket.fromRegistry(reg));
         }
      }
   }

   public static void syncToAllPlayers() {
      if (channel != null) {
         MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
         if (server != null) {
            // One packet is built once and sent to each player.
            SyncTiersPacket packet = SyncTiersPacket.fromRegistry(TierLoader.getRegistry());
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
               channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }

         }
      }
   }
}
