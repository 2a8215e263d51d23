/*
 * Adds a tier's lines to the tooltip of any stack that carries a tier id: first the tier's name,
 * tinted with its base color, then its tooltip text if that is not blank. Lines are looked up in
 * TierLoader's registry by the stored id and kept in a concurrent per-id cache until clearCache
 * empties it. The listener runs only on the physical client, on the Forge bus.
 */
package com.rallarel.client;

import com.rallarel.TierMod;
import com.rallarel.core.Tier;
import com.rallarel.load.TierLoader;
import com.rallarel.nbt.TierNbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TierMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TooltipEvents {
    /**
     * Tooltip lines per tier id as stored on the stack. Cleared when tiers are synced, so lines
     * never outlive the registry they were read from.
     */
    private static final Map<String, List<Component>> CACHE = new ConcurrentHashMap<>();

    private TooltipEvents() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // getTierId yields an Optional, so a stack without an id leaves the tooltip as it is;
        // lines are appended after the ones already there, which keeps the item name first.
        TierNbt.getTierId(event.getItemStack())
                .map(TooltipEvents::linesFor)
                .ifPresent(lines -> event.getToolTip().addAll(lines));
    }

    private static List<Component> linesFor(String tierId) {
        // The check and the later put are separate steps, so two callers can both build the lines;
        // the later put simply stores an equal list.
        List<Component> cached = CACHE.get(tierId);
        if (cached != null) {
            return cached;
        }
        // An id missing from the registry adds no lines and is not cached.
        Optional<Tier> tier = TierLoader.getRegistry().getTierByPath(tierId);
        // Not caching a miss means a tier that arrives with a later sync is picked up on the next
        // tooltip instead of staying hidden.
        if (tier.isEmpty()) {
            return List.of();
        }
        List<Component> lines = new ArrayList<>();
        // Only the name line gets the base color; the tooltip line keeps the default style.
        int color = tier.get().display().baseColor();
        lines.add(Component.m_237113_(tier.get().display().name()).m_130938_(style -> style.m_178520_(color)));
        // isBlank also skips whitespace-only text, so a display with an empty tooltip shows just
        // one line, as the renamed "Mythic" tier in ClientJobsTest does.
        if (!tier.get().display().tooltip().isBlank()) {
            lines.add(Component.m_237113_(tier.get().display().tooltip()));
        }
        // The cache holds an unmodifiable copy, so no caller holding the returned list can alter
        // what later tooltips show.
        List<Component> cachedLines = List.copyOf(lines);
        CACHE.put(tierId, cachedLines);
        return cachedLines;
    }

    /**
     * Must run whenever the client registry is replaced; otherwise a renamed tier would keep
     * showing its old name from the cache.
     */
    public static void clearCache() {
        CACHE.clear();
    }
}
