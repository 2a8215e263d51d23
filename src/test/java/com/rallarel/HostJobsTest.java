/*
 * Drives the mod end to end through a host started once for the class. start writes a common
 * config, a tiers file and a datapack, registers a custom condition type, a custom effect handler
 * and an event listener, then starts the host, so all of these exist before the data loads. Each
 * test runs host commands and reads the tier id left on the last stack made, or queries
 * TierLoader's registry, TierAPI and the Forge registries directly. The host, registry and
 * listener are shared, so tests that change time, dimension, listener mode or dist put them back.
 */
package com.rallarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.rallarel.api.IntegrationAPI;
import com.rallarel.api.TierAPI;
import com.rallarel.api.TriggerType;
import com.rallarel.api.event.TierAssignedEvent;
import com.rallarel.api.event.TierRollEvent;
import com.rallarel.config.TierConfig;
import com.rallarel.core.Tier;
import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.ConditionRegistry;
import com.rallarel.load.TierLoader;
import com.rallarel.loot.TierLootModifier;
import com.rallarel.nbt.TierNbt;
import com.rallarel.util.ClientHooks;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

/** One test a job, through the mod as the stand-in host loads and plays it. */
class HostJobsTest {
    @TempDir
    static Path gameDir;
    static Host host;
    static final AtomicInteger CONFIG_RELOADS = new AtomicInteger();
    static final Listener LISTENER = new Listener();

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(gameDir.resolve("config/tiermod/tiers"));
        // These three values are read back unchanged by configValuesLoad.
        Files.writeString(gameDir.resolve("config/tiermod-common.toml"),
                "debugLogging = true\ncreateDefaultsOnFirstRun = true\nkeepExistingTierOnRoll = true\n");
        StringBuilder tiers = new StringBuilder("[");
        // One tier per trigger, e.g. ITEM_CRAFTED gives "on_item_crafted", allowed only on sticks,
        // always chosen and fired by that trigger alone, so a stick's tier id names the trigger
        // that rolled it.
        for (TriggerType trigger : TriggerType.values()) {
            // Locale.ROOT keeps the lower-casing independent of the machine's default locale.
            tiers.append("{\"id\": \"on_").append(trigger.name().toLowerCase(Locale.ROOT))
                    .append("\", \"assignment\": {\"allowItems\": [\"minecraft:stick\"]}, \"behavior\": {\"always\": true, \"triggers\": [\"")
                    .append(trigger.name()).append("\"]}},");
        }
        // Each loop entry ends with a comma, so these entries complete one valid JSON array; "bad"
        // carries an invalid color, an unknown item and an unknown trigger, "gem_plus" inherits
        // "gem", "shared" clashes with the datapack, and the last two use the built-in and the
        // custom condition.
        tiers.append("""
                {"id": "bad", "display": {"name": "Bad", "baseColor": "nope"},
                 "assignment": {"allowItems": ["minecraft:stone", "minecraft:no_such_item"]},
                 "behavior": {"weight": 1, "triggers": ["ITEM_CRAFTED", "NOT_A_TRIGGER"]}},
                {"id": "gem", "display": {"name": "Gem", "tooltip": "Shiny", "baseColor": "#00FFFF"},
                 "assignment": {"allowItems": ["minecraft:diamond_sword"]},
                 "behavior": {"always": true, "triggers": ["ITEM_CRAFTED"]},
                 "effects": {"enchantments": [{"id": "sharpness", "level": 3}],
                             "attributeModifiers": [{"attribute": "generic.attack_damage", "amount": 2, "slot": "MAINHAND"}],
                             "visual": {"glint": true}, "custom": [{"id": "demo:mark", "payload": {"note": "hi"}}]}},
                {"id": "gem_plus", "inherit": "gem", "display": {"name": "Gem+"},
                 "assignment": {"allowTags": ["minecraft:pickaxes"]},
                 "behavior": {"weight": 7, "triggers": ["ITEM_SMELTED"]},
                 "effects": {"enchantments": [{"id": "efficiency"}]}},
                {"id": "shared", "display": {"name": "From config"}},
                {"id": "night_only", "assignment": {"allowItems": ["minecraft:iron_pickaxe"]},
                 "behavior": {"always": true, "triggers": ["BLOCK_BREAK"],
                              "conditions": {"and": [{"isNight": true}, {"dimension": "overworld"}]}}},
                {"id": "lucky", "assignment": {"allowItems": ["minecraft:bow"]},
                 "behavior": {"always": true, "triggers": ["ITEM_SMELTED"], "conditions": {"test:coin": true}}}
                ]""");
        Files.writeString(gameDir.resolve("config/tiermod/tiers/jobs.json"), tiers);
        // Tiers under data/demo are in the demo namespace, so this one is looked up as demo:ore.
        Path pack = Files.createDirectories(gameDir.resolve("world/datapacks/p/data/demo/tiermod/tiers"));
        // tiermod:shared reuses the config tier's id; datapackTiersAndGroups expects the config
        // name to win.
        Files.writeString(pack.resolve("dp.json"), """
                [{"id": "demo:ore", "display": {"name": "Ore"}, "assignment": {"allowItems": ["minecraft:raw_iron"]},
                  "behavior": {"always": true, "triggers": ["ITEM_SMELTED"]}},
                 {"id": "tiermod:shared", "display": {"name": "From datapack"}}]""");
        // The group also names "ghost", which no tier has; the test only checks that the group
        // itself loads.
        Files.writeString(Files.createDirectories(pack.resolveSibling("groups")).resolve("g.json"),
                "{\"id\": \"dp_group\", \"tiers\": [\"demo:ore\", \"ghost\"]}");

        // Another mod registers its extensions before the data loads.
        IntegrationAPI.registerConditionType("test:coin", (element, source) -> ctx -> element.getAsBoolean());
        // The handler stores the effect's "note" payload on the stack; tierOnTheStackAndItsEffects
        // reads "hi" back under "marked".
        IntegrationAPI.registerCustomEffectHandler(new ResourceLocation("demo", "mark"),
                context -> context.stack().m_41784_().m_128359_("marked", context.effect().payload().get("note")));
        // Registered before the host starts so the listener hears every roll and assignment.
        MinecraftForge.EVENT_BUS.register(LISTENER);
        // Counts reload calls; configValuesLoad expects exactly one after start.
        ClientHooks.reloadAction = CONFIG_RELOADS::incrementAndGet;
        host = Host.start(gameDir);
    }

    static Tier tier(String id) {
        // Ids without a namespace get "tiermod:", e.g. "gem" becomes tiermod:gem while "demo:ore"
        // is kept; orElseThrow fails the test on a missing tier.
        return TierLoader.getRegistry().getTier(new ResourceLocation(id.contains(":") ? id : "tiermod:" + id)).orElseThrow();
    }

    /** The tier id on the last stack the command made. */
    static Optional<String> run(String command) {
        host.execute(command);
        List<ItemStack> made = host.made();
        // The stored id is the path only, e.g. "ore" for demo:ore; an empty made list would throw
        // here.
        return TierNbt.getTierId(made.get(made.size() - 1));
    }

    @Test
    void modLoads() {
        assertTrue(NetworkRegistry.channels().containsKey(new ResourceLocation("tiermod:sync")));
        assertEquals(ModConfig.Type.COMMON, host.context().getConfigs().get(0).getType());
        assertFalse(TierLoader.getRegistry().getAllTiers().isEmpty());
    }

    @Test
    void configValuesLoad() {
        assertTrue(TierConfig.debugLogging);
        assertTrue(TierConfig.createDefaultsOnFirstRun);
        assertTrue(TierConfig.keepExistingTierOnRoll);
        // The first config load at start is the only one expected.
        assertEquals(1, CONFIG_RELOADS.get());
    }

    @Test
    void firstRunDefaults() throws Exception {
        // createDefaultsOnFirstRun made the host write these files, and their "common" tier and
        // "rarity" group are loaded.
        assertTrue(Files.isRegularFile(gameDir.resolve("config/tiermod/tiers/global_tiers.json")));
        assertTrue(Files.isRegularFile(gameDir.resolve("config/tiermod/groups/rarity.json")));
        assertEquals("Common", tier("common").display().name());
        assertTrue(TierLoader.getRegistry().getGroup("rarity").isPresent());
        // The user edits the tiers and deletes the groups: only the groups come back.
        Path globalTiers = gameDir.resolve("config/tiermod/tiers/global_tiers.json");
        Files.writeString(globalTiers, Files.readString(globalTiers).replace("An ordinary make.", "Mine."));
        Files.delete(gameDir.resolve("config/tiermod/groups/rarity.json"));
        host.execute("reload");
        // Seeing "Mine." proves the reload read the edited file instead of rewriting it.
        assertEquals("Mine.", tier("common").display().tooltip());
        assertTrue(Files.isRegularFile(gameDir.resolve("config/tiermod/groups/rarity.json")));
    }

    @Test
    void configOverrideTiers() {
        // The unreadable color falls back to 0xFFFFFF and the unknown trigger is dropped; the
        // unknown item is dropped too while stone stays eligible, so crafting stone still rolls
        // "bad".
        assertEquals(0xFFFFFF, tier("bad").display().baseColor());
        assertEquals(java.util.Set.of(TriggerType.ITEM_CRAFTED), tier("bad").behavior().triggers());
        assertEquals(Optional.of("bad"), run("craft minecraft:stone"));
    }

    @Test
    void datapackTiersAndGroups() throws Exception {
        assertEquals("Ore", tier("demo:ore").display().name());
        assertEquals("From config", tier("shared").display().name());
        assertTrue(TierLoader.getRegistry().getGroup("dp_group").isPresent());
        // A tier with nothing but an id; after reload its display name defaults to the id's path,
        // "late".
        Files.writeString(gameDir.resolve("world/datapacks/p/data/demo/tiermod/tiers/late.json"), "{\"id\": \"demo:late\"}");
        host.execute("reload");
        assertEquals("late", tier("demo:late").display().name());
        assertEquals(Optional.of("ore"), run("smelt minecraft:raw_iron"));
    }

    @Test
    void inheritance() {
        // Name and weight come from the child, allowItems and always from "gem", allowTags is
        // added, triggers are unioned and enchantments list the parent's before the child's.
        Tier child = tier("gem_plus");
        assertEquals("Gem+", child.display().name());
        assertTrue(child.assignment().allowItems().contains(new ResourceLocation("diamond_sword")));
        assertEquals(1, child.assignment().allowTags().size());
        assertEquals(7, child.behavior().weight());
        assertTrue(child.behavior().always());
        assertEquals(java.util.Set.of(TriggerType.ITEM_CRAFTED, TriggerType.ITEM_SMELTED), child.behavior().triggers());
        assertEquals(List.of("sharpness", "efficiency"),
                child.effects().enchantments().stream().map(e -> e.enchantmentId().m_135815_()).toList());
    }

    @Test
    void itemEligibility() {
        // "common" from the defaults applies to the iron sword, and gem_plus reaches the iron
        // pickaxe through the pickaxes tag.
        assertTrue(TierAPI.getTiersForItem(ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword"))).contains(tier("common")));
        assertTrue(TierAPI.getTiersForItem(ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_pickaxe"))).contains(tier("gem_plus")));
        // Stone is eligible for "bad" alone.
        assertEquals(List.of(tier("bad")), TierAPI.getTiersForItem(ForgeRegistries.ITEMS.getValue(new ResourceLocation("stone"))));
    }

    @Test
    void rollingRules() {
        String breakPickaxe = "break minecraft:stone minecraft:stick minecraft:iron_pickaxe";
        // By day night_only fails its condition, yet orElseThrow requires some other tier to be
        // assigned.
        assertFalse(run(breakPickaxe).orElseThrow().equals("night_only"));
        // At time 14000 the isNight part passes, and in the nether the dimension part fails, so
        // the "and" fails.
        host.execute("time 14000");
        assertEquals(Optional.of("night_only"), run(breakPickaxe));
        host.execute("dimension minecraft:the_nether");
        assertFalse(run(breakPickaxe).orElseThrow().equals("night_only"));
        // Restored because the host is shared with the other tests.
        host.execute("dimension minecraft:overworld");
        host.execute("time 0");
    }

    @Test
    void triggers() {
        // Each command fires one trigger and the stick gets the tier named after it.
        assertEquals(Optional.of("on_item_crafted"), run("craft minecraft:stick"));
        assertEquals(Optional.of("on_item_anvil"), run("anvil minecraft:stick"));
        assertEquals(Optional.of("on_item_smithing"), run("smithing minecraft:stick"));
        assertEquals(Optional.of("on_item_smelted"), run("smelt minecraft:stick"));
        // Fishing and mob loot pass the loot modifiers first; they must not take ITEM_LOOTED.
        assertEquals(Optional.of("on_item_fished"), run("fish minecraft:stick"));
        assertEquals(Optional.of("on_entity_drop"), run("kill minecraft:zombie minecraft:stick"));
        assertEquals(Optional.of("on_item_looted"), run("chest minecraft:stick"));
        assertEquals(Optional.of("on_block_break"), run("break minecraft:stone minecraft:iron_pickaxe minecraft:stick"));
    }

    @Test
    void tierOnTheStackAndItsEffects() {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("diamond_sword")));
        TierAPI.setTier(stack, tier("gem"));
        CompoundTag tag = stack.m_41783_();
        // The "gem" enchantment keeps its level 3.
        assertEquals(3, ((CompoundTag) tag.m_128437_("Enchantments", 10).get(0)).m_128451_("lvl"));
        // Index 1 because the modifier follows the one already in the list; its UUID is derived
        // from the tier id, so it is stable across applications.
        CompoundTag modifier = (CompoundTag) tag.m_128437_("AttributeModifiers", 10).get(1);
        assertEquals(tier("gem").effects().attributeModifiers().get(0).stableUuid(tier("gem").id()), modifier.m_128342_("UUID"));
        // The "MAINHAND" slot from the JSON is written in lower case.
        assertEquals("mainhand", modifier.m_128461_("Slot"));
        assertEquals(1, tag.m_128451_("HideFlags"));
        // Written by the custom effect handler registered in start.
        assertEquals("hi", tag.m_128461_("marked"));
        // Setting another tier by id first reverts every effect "gem" wrote, and "bad" adds none,
        // so the keys are gone.
        TierAPI.setTier(stack, new ResourceLocation("tiermod:bad"));
        assertFalse(tag.m_128441_("Enchantments"));
        assertFalse(tag.m_128441_("AttributeModifiers"));
        assertFalse(tag.m_128441_("HideFlags"));
        TierAPI.setTier(stack, tier("gem"));
        // clearTier removes both the id and the applied effects.
        TierAPI.clearTier(stack);
        assertEquals(Optional.empty(), TierNbt.getTierId(stack));
        assertFalse(stack.m_41783_().m_128441_("Enchantments"));
    }

    @Test
    void eventsForOtherMods() {
        LISTENER.assigned.clear();
        // "force" replaces the roll with "epic"; "remove" empties the candidates, so nothing is
        // assigned.
        LISTENER.mode = "force";
        try {
            assertEquals(Optional.of("epic"), run("craft minecraft:iron_sword"));
            LISTENER.mode = "remove";
            assertEquals(Optional.empty(), run("craft minecraft:iron_sword"));
            // Singleplayer: the server runs on the physical client, and listeners still hear it.
            FMLEnvironment.dist = Dist.CLIENT;
            LISTENER.mode = "force";
            assertEquals(Optional.of("epic"), run("craft minecraft:iron_sword"));
        } finally {
            LISTENER.mode = "";
            // Reset in finally so a failed assertion cannot leave the listener forcing tiers for
            // other tests.
            FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        }
        // Two entries, not three: the "remove" roll assigns nothing and so posts no
        // TierAssignedEvent.
        assertEquals(List.of(tier("epic"), tier("epic")), LISTENER.assigned);
    }

    @Test
    void publicApi() {
        ItemStack bow = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bow")));
        // The bow rolls "lucky" because the test:coin condition reads true from the tier file.
        assertEquals(Optional.of(tier("lucky")), TierAPI.rollTier(bow, TriggerType.fromCommandArg("item_smelted").orElseThrow()));
        assertEquals(Optional.of(tier("lucky")), TierAPI.getTier(bow));
        // An id with no tier in the registry leaves the existing tier in place.
        TierAPI.setTier(bow, new ResourceLocation("tiermod:missing"));
        assertEquals(Optional.of(tier("lucky")), TierAPI.getTier(bow));
        TierAPI.clearTier(bow);
        assertEquals(Optional.empty(), TierAPI.getTier(bow));
        assertTrue(TierAPI.getAllTiers().contains(tier("lucky")));
        // fromString trims and ignores case; id() is the lower-cased name in the tiermod
        // namespace.
        assertEquals(Optional.of(TriggerType.ITEM_LOOTED), TriggerType.fromString(" item_looted "));
        assertEquals(new ResourceLocation("tiermod:item_looted"), TriggerType.ITEM_LOOTED.id());
        TierAPI.registerConditionType("test:other", (element, source) -> Condition.NEVER);
        // The lookup ignores case, so "TEST:OTHER" finds "test:other".
        assertTrue(ConditionRegistry.get("TEST:OTHER").isPresent());
    }

    @Test
    void lootModifierRegistration() throws Exception {
        // Decodes the bundled loot modifier JSON through the registered serializer, checking the
        // serializer exists and builds the mod's own modifier type.
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/data/tiermod/loot_modifiers/item_looted.json"))) {
            Object modifier = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(new ResourceLocation("tiermod:item_looted"))
                    .decode(JsonParser.parseReader(reader));
            assertInstanceOf(TierLootModifier.class, modifier);
        }
        assertEquals(Optional.of("on_item_looted"), run("chest minecraft:stick"));
    }

    public static final class Listener {
        /**
         * Volatile because the test thread switches modes while the host posts the events.
         */
        volatile String mode = "";
        /**
         * Filled only while a mode is set, so rolls from other tests do not count.
         */
        final List<Tier> assigned = new ArrayList<>();

        @SubscribeEvent
        public void onRoll(TierRollEvent event) {
            if (mode.equals("force")) {
                event.setForcedTier(tier("epic"));
            } else if (mode.equals("remove")) {
                event.getCandidates().clear();
            }
        }

        @SubscribeEvent
        public void onAssigned(TierAssignedEvent event) {
            if (!mode.isEmpty()) {
                assigned.add(event.getTier());
            }
        }
    }
}
