/*
 * Checks tier sync to clients. A packet built from a registry is written to a buffer and read
 * back. The network test registers the tiermod:sync channel, sends with an empty and then a
 * two-tier registry, delivers on the client side, and checks whether the client handler keeps or
 * replaces the registry TierLoader holds.
 */
package com.rallarel.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierBehavior;
import com.rallarel.core.TierDisplay;
import com.rallarel.load.TierLoader;
import com.rallarel.registry.TierRegistry;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

class SyncTiersPacketTest {
    /**
     * The non-ASCII name, empty strings and -1 color exercise string encoding and negative ints.
     */
    static final TierRegistry TWO = TierRegistry.builder()
            .putTier(new Tier(new ResourceLocation("tiermod:a"), new TierDisplay("Ä name", "line", 0xFF8800, -1), TierAssignment.empty(), TierBehavior.defaults()))
            .putTier(new Tier(new ResourceLocation("other:b"), new TierDisplay("", "", 0, 0x555555), TierAssignment.empty(), TierBehavior.defaults()))
            .build();

    @Test
    void encodeThenDecodeKeepsEveryEntry() {
        SyncTiersPacket packet = SyncTiersPacket.fromRegistry(TWO);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        SyncTiersPacket.encode(packet, buf);
        assertEquals(packet.entries(), SyncTiersPacket.decode(buf).entries());
        // No bytes remain, so decode reads exactly what encode wrote.
        assertEquals(0, buf.source().readableBytes());
    }

    @Test
    void theServerSendsOnlyKnownTiersAtLoginAndAnIntegratedClientKeepsItsRegistry() {
        TierNetwork.register();
        SimpleChannel channel = NetworkRegistry.channels().get(new ResourceLocation("tiermod:sync"));
        ServerPlayer player = new ServerPlayer(new Level(false), new BlockPos(0, 0, 0));
        TierLoader.setRegistry(TierRegistry.empty());
        TierNetwork.syncToPlayer(player);
        // With no tiers registered the login sync sends nothing.
        assertEquals(0, channel.deliver(player));
        TierLoader.setRegistry(TWO);
        TierNetwork.syncToPlayer(player);
        MinecraftServer server = new MinecraftServer(new File("."));
        // The player is added to the server's list so syncToAllPlayers reaches them as well.
        server.m_6846_().m_11314_().add(player);
        ServerLifecycleHooks.setCurrentServer(server);
        TierNetwork.syncToAllPlayers();
        // Switching to the client side lets deliver run the client handler.
        FMLEnvironment.dist = Dist.CLIENT;
        assertEquals(2, channel.deliver(player));
        // While a server is present the client keeps the server's own registry object rather than
        // one built from the packet.
        assertSame(TWO, TierLoader.getRegistry());
        ServerLifecycleHooks.setCurrentServer(null);
        // With no server the handler replaces the registry with the packet's contents, here none.
        SyncTiersPacket.handle(new SyncTiersPacket(List.of()), NetworkEvent.Context::new);
        assertEquals(0, TierLoader.getRegistry().getAllTiers().size());
    }
}
