/*
 * Two tests, run in method-name order, share static state: the game directory and the sword
 * crafted in the first test. syncToClients writes one tier, runs the host as server, crafts and
 * reloads, then switches it to client and checks the received packets, the printed display and
 * that the client registry keeps display data with empty triggers and assignment.
 * tooltipShowsTheTier posts tooltip events for that sword, then handles a sync packet for a
 * renamed registry and checks that the tooltip follows it.
 */
package com.rallarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierBehavior;
import com.rallarel.core.TierDisplay;
import com.rallarel.load.TierLoader;
import com.rallarel.network.SyncTiersPacket;
import com.rallarel.registry.TierRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

/** The remote client's jobs: the host plays the server, then becomes the client. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ClientJobsTest {
    /**
     * Static, so JUnit gives both tests the same directory.
     */
    @TempDir
    static Path gameDir;
    static ItemStack sword;

    @Test
    void syncToClients() throws Exception {
        Files.createDirectories(gameDir.resolve("config/tiermod/tiers"));
        Files.writeString(gameDir.resolve("config/tiermod/tiers/legend.json"), """
                {"id": "legend", "display": {"name": "Legendary", "tooltip": "Sung of", "baseColor": "#FFAA00"},
                 "assignment": {"allowItems": ["minecraft:iron_sword"]}, "behavior": {"always": true, "triggers": ["ITEM_CRAFTED"]}}""");
        Host host = Host.start(gameDir);
        host.execute("login");
        host.execute("craft minecraft:iron_sword");
        host.execute("reload");
        int tiers = TierLoader.getRegistry().getAllTiers().size();
        String out = host.execute("client");
        assertTrue(out.startsWith("Client: 2 packet(s) received"), out);
        assertTrue(out.contains("Legendary  [#FFAA00]\n  Sung of\n"), out);
        // The client must end up with as many tiers as the server had before the switch.
        assertEquals(tiers, TierLoader.getRegistry().getAllTiers().size());
        Tier legend = TierLoader.getRegistry().getTier(new ResourceLocation("tiermod:legend")).orElseThrow();
        assertTrue(legend.behavior().triggers().isEmpty());
        assertTrue(legend.assignment().isEmpty());
        // Kept for tooltipShowsTheTier, which relies on this test running first.
        sword = host.made().get(0);
    }

    @Test
    void tooltipShowsTheTier() {
        assertEquals(List.of("iron_sword", "Legendary", "Sung of"), tooltip());
        // Index 1 is the name line after the item name; "#FFAA00" from the JSON is stored as the
        // int 0xFFAA00.
        assertEquals(0xFFAA00, lastTooltip.get(1).getStyle().color());
        TierRegistry renamed = TierRegistry.builder().putTier(new Tier(new ResourceLocation("tiermod:legend"),
                new TierDisplay("Mythic", "", 0x123456, 0), TierAssignment.empty(), TierBehavior.defaults())).build();
        // Handling the packet replaces the client registry; the expected "Mythic" with no second
        // line only appears if the tooltip cache was cleared, because "Legendary" was cached by
        // the previous call.
        SyncTiersPacket.handle(SyncTiersPacket.fromRegistry(renamed), NetworkEvent.Context::new);
        assertEquals(List.of("iron_sword", "Mythic"), tooltip());
    }

    static List<Component> lastTooltip;

    static List<String> tooltip() {
        // A mutable list seeded with the item name, since the tooltip listener appends to it.
        lastTooltip = new ArrayList<>(List.of(Component.m_237113_("iron_sword")));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(sword, lastTooltip));
        return lastTooltip.stream().map(Component::getString).toList();
    }
}
