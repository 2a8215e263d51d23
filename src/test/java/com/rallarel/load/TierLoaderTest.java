/*
 * Checks how TierLoader combines datapack and config tiers into a TierRegistry, and how that
 * registry indexes tiers by item, mod, tag and trigger. The first case points the loader at a
 * temporary game directory through a current server, feeds datapack definitions and groups in, and
 * calls rebuild. The second builds a registry straight from resolved tiers and queries its
 * indexes.
 */
package com.rallarel.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.rallarel.api.TriggerType;
import com.rallarel.config.TierConfig;
import com.rallarel.core.Tier;
import com.rallarel.core.TierGroup;
import com.rallarel.registry.TierRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TierLoaderTest {
    static List<TierDefinition> definitions(String json) {
        return TierJson.parseTierDefinitionsFromElement(JsonParser.parseString(json), "test.json");
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    @Test
    void configOverridesDatapackByIdInDatapackOrderWithoutDefaults(@TempDir Path gameDir) throws Exception {
        // Turned off so the loader writes no default files; the last file checks confirm nothing
        // was created.
        TierConfig.createDefaultsOnFirstRun = false;
        // The loader reads the tier file written below under this server's game directory, here
        // the temporary folder.
        ServerLifecycleHooks.setCurrentServer(new MinecraftServer(gameDir.toFile()));
        Path tiers = Files.createDirectories(gameDir.resolve("config/tiermod/tiers"));
        Files.writeString(tiers.resolve("override.json"), "[{\"id\": \"b\", \"display\": {\"name\": \"config b\"}}, {\"id\": \"c\"}]");
        TierLoader.updateDatapackTiers(definitions("[{\"id\": \"a\"}, {\"id\": \"b\", \"display\": {\"name\": \"datapack b\"}}]"));
        TierLoader.updateDatapackGroups(List.of(new TierGroup("g", false, List.of())));
        TierRegistry registry = TierLoader.rebuild();
        // The config entry for b replaces the datapack one, and a, b and c make three tiers.
        assertEquals("config b", registry.getTier(new ResourceLocation("tiermod:b")).orElseThrow().display().name());
        assertEquals(3, registry.getAllTiers().size());
        assertTrue(registry.getGroup("g").isPresent());
        assertFalse(Files.exists(tiers.resolve("global_tiers.json")));
        assertFalse(Files.exists(gameDir.resolve("config/tiermod/groups")));
        // Keys keep datapack order and append config-only ids, giving a, b, c.
        assertEquals(List.of("a", "b", "c"), TierLoader.mergeTierDefinitions(definitions("[{\"id\": \"a\"}, {\"id\": \"b\"}]"),
                definitions("[{\"id\": \"b\"}, {\"id\": \"c\"}]")).keySet().stream().map(ResourceLocation::m_135815_).toList());
        // For groups the second list wins, giving exclusive true.
        assertEquals(true, TierLoader.mergeGroups(List.of(new TierGroup("g", false, null)), List.of(new TierGroup("g", true, null)))
                .get("g").exclusive());
    }

    @Test
    void theIndexesCoverItemsModsAndTagsAndGroupsKeepUnknownTiers() {
        List<Tier> tiers = TierInheritanceResolver.resolve(definitions("""
                [{"id": "by_item", "assignment": {"allowItems": ["stick", "minecraft:gold_ingot", "nothing:here"]}, "behavior": {"triggers": ["ITEM_CRAFTED"]}},
                 {"id": "by_tag", "assignment": {"allowTags": ["#forge:ingots", "forge:nothing"], "allowItems": ["gold_ingot"]}, "behavior": {"triggers": ["ITEM_SMELTED"]}},
                 {"id": "by_mod", "assignment": {"allowMods": ["minecraft", "absent"]}, "behavior": {"triggers": ["ITEM_CRAFTED", "ITEM_SMELTED"]}}]"""));
        // The group is kept though its only tier id matches no tier.
        TierRegistry registry = TierLoader.buildRegistry(tiers, List.of(new TierGroup("g", true, List.of(new ResourceLocation("tiermod:ghost")))));
        assertTrue(registry.getGroup("g").isPresent());
        // gold_ingot is matched by by_item, by by_tag through allowItems and by by_mod through
        // minecraft; unknown ids such as nothing:here do not stop indexing.
        assertEquals(3, registry.getTiersForItem(item("gold_ingot")).size());
        // iron_ingot comes only through the forge:ingots tag and the minecraft mod.
        assertEquals(2, registry.getTiersForItem(item("iron_ingot")).size());
        assertEquals(List.of("by_mod"), registry.getTiersForItem(item("stone")).stream().map(Tier::idPath).toList());
        assertEquals(List.of("by_item", "by_mod"), registry.getTiersForTrigger(TriggerType.ITEM_CRAFTED).stream().map(Tier::idPath).toList());
        // Eligible tiers need both the item and the trigger: by_tag matches iron_ingot but lists
        // only ITEM_SMELTED.
        assertEquals(List.of("by_mod"), registry.getEligibleTiers(item("iron_ingot"), TriggerType.ITEM_CRAFTED).stream().map(Tier::idPath).toList());
        // No tier lists BLOCK_BREAK, so the result is an empty list.
        assertEquals(List.of(), registry.getEligibleTiers(item("stone"), TriggerType.BLOCK_BREAK));
    }
}
