/*
 * Holds the current TierRegistry and rebuilds it on demand. Datapack tier definitions and groups
 * are pushed in through the update methods. rebuild first makes sure default config files exist,
 * then merges the datapack lists with the files in the config directory, resolves inheritance, and
 * builds the registry with its trigger and item indexes. The three fields are volatile and each is
 * replaced whole, so readers see either the old or the new value, never a partly built one.
 */
package com.rallarel.load;

import com.rallarel.TierMod;
import com.rallarel.api.TriggerType;
import com.rallarel.config.TierConfig;
import com.rallarel.core.Tier;
import com.rallarel.core.TierGroup;
import com.rallarel.registry.TierRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Central registry holder and reload entry point.
 */
public final class TierLoader {
    /**
     * A relative path, resolved against the path the server gives or, with no server, against the
     * working directory.
     */
    private static final String CONFIG_DIR = "config/tiermod";
    private static final String TIERS_DIR = "tiers";
    private static final String GROUPS_DIR = "groups";

    /**
     * Starts empty so getRegistry never returns null, even before the first rebuild.
     */
    private static volatile TierRegistry registry = TierRegistry.empty();
    private static volatile List<TierDefinition> datapackTierDefinitions = List.of();
    private static volatile List<TierGroup> datapackGroups = List.of();

    private TierLoader() {}

    public static TierRegistry getRegistry() {
        return registry;
    }

    /**
     * Null is mapped to the empty registry to keep that non-null rule.
     */
    public static void setRegistry(TierRegistry loaded) {
        registry = loaded == null ? TierRegistry.empty() : loaded;
    }

    /**
     * List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
     * reach rebuild. It also rejects null elements with an exception.
     */
    static void updateDatapackTiers(List<TierDefinition> definitions) {
        datapackTierDefinitions = definitions == null ? List.of() : List.copyOf(definitions);
    }

    static void updateDatapackGroups(List<TierGroup> groups) {
        datapackGroups = groups == null ? List.of() : List.copyOf(groups);
    }

    /**
     * Full rebuild — merges datapack data then config override.
     */
    public static TierRegistry reload() throws IOException {
        // Same as rebuild. Datapack input comes from the last update calls; no datapacks are read
        // here.
        return rebuild();
    }

    /**
     * The registry field is set only after every step succeeds, so an IOException or parse error
     * leaves the previous registry in place.
     */
    public static TierRegistry rebuild() throws IOException {
        Path configRoot = resolveConfigRoot();
        ensureDefaults(configRoot);

        Map<ResourceLocation, TierDefinition> mergedTiers =
                mergeTierDefinitions(datapackTierDefinitions, TierJson.loadTierDefinitions(configRoot.resolve(TIERS_DIR)));
        Map<String, TierGroup> mergedGroups = mergeGroups(datapackGroups, TierJson.loadGroups(configRoot.resolve(GROUPS_DIR)));

        // The merged values keep the map's insertion order, so datapack entries come first.
        List<Tier> tiers = TierInheritanceResolver.resolve(new ArrayList<>(mergedTiers.values()));
        List<TierGroup> groups = new ArrayList<>(mergedGroups.values());

        TierRegistry loaded = buildRegistry(tiers, groups);
        registry = loaded;
        TierMod.logger().info(
                "Loaded {} tiers and {} groups (datapack: {} tiers, {} groups; config override: {})",
                tiers.size(),
                groups.size(),
                datapackTierDefinitions.size(),
                datapackGroups.size(),
                configRoot
        );
        return loaded;
    }

    /**
     * Precedence: datapack definitions first, then {@code config/tiermod} overrides (same id wins).
     */
    static Map<ResourceLocation, TierDefinition> mergeTierDefinitions(
            List<TierDefinition> datapack,
            List<TierDefinition> configOverride
    ) {
        // LinkedHashMap keeps a key's first insertion position when its value is overwritten. An
        // overriding config tier therefore replaces the datapack value but stays in the datapack's
        // slot. Example: datapack [a, b] and config [b', c] give [a, b', c].
        Map<ResourceLocation, TierDefinition> merged = new LinkedHashMap<>();
        for (TierDefinition definition : datapack) {
            merged.put(definition.id(), definition);
        }
        for (TierDefinition definition : configOverride) {
            merged.put(definition.id(), definition);
        }
        return merged;
    }

    /**
     * Same override rule as for tiers, keyed by the group id string.
     */
    static Map<String, TierGroup> mergeGroups(List<TierGroup> datapack, List<TierGroup> configOverride) {
        Map<String, TierGroup> merged = new LinkedHashMap<>();
        for (TierGroup group : datapack) {
            merged.put(group.id(), group);
        }
        for (TierGroup group : configOverride) {
            merged.put(group.id(), group);
        }
        return merged;
    }

    /**
     * With no running server, the fallback path is made absolute and normalized, so the logged
     * path is readable.
     */
    private static Path resolveConfigRoot() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            return server.m_6237_().toPath().resolve(CONFIG_DIR);
        }
        return Path.of(".").resolve(CONFIG_DIR).toAbsolutePath().normalize();
    }

    private static void ensureDefaults(Path configRoot) throws IOException {
        Path tiersDir = configRoot.resolve(TIERS_DIR);
        Path groupsDir = configRoot.resolve(GROUPS_DIR);

        // An existing directory with any entry, even a non-JSON file, counts as present.
        boolean tiersMissing = !Files.isDirectory(tiersDir) || isDirectoryEmpty(tiersDir);
        boolean groupsMissing = !Files.isDirectory(groupsDir) || isDirectoryEmpty(groupsDir);

        // With defaults disabled the load still goes on; a missing directory simply contributes no
        // definitions.
        if (!TierConfig.createDefaultsOnFirstRun && (tiersMissing || groupsMissing)) {
            TierMod.logger().warn("Tier config missing at {} and createDefaultsOnFirstRun=false", configRoot);
            return;
        }

        // If either directory is missing or empty, both defaults are copied, but an existing
        // global_tiers.json or rarity.json is kept.
        if (tiersMissing || groupsMissing) {
            Files.createDirectories(tiersDir);
            Files.createDirectories(groupsDir);
            copyDefaultResource("defaults/tiers/global_tiers.json", tiersDir.resolve("global_tiers.json"));
            copyDefaultResource("defaults/groups/rarity.json", groupsDir.resolve("rarity.json"));
            TierMod.logger().info("Created default tier config at {}", configRoot);
        }
    }

    /**
     * A path that is not a directory counts as empty.
     */
    private static boolean isDirectoryEmpty(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return true;
        }
        try (Stream<Path> stream = Files.list(dir)) {
            return stream.findAny().isEmpty();
        }
    }

    private static void copyDefaultResource(String resourcePath, Path target) throws IOException {
        if (Files.exists(target)) {
            return;
        }
        // The resource is read from the class path. A missing one throws, which aborts rebuild
        // before the registry is replaced.
        try (InputStream in = TierLoader.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IOException("Missing embedded default resource: " + resourcePath);
            }
            Files.copy(in, target);
        }
    }

    /**
     * Builds three views for the registry: tiers and groups by id, a tier list per trigger type,
     * and a tier list per item.
     */
    static TierRegistry buildRegistry(List<Tier> tiers, List<TierGroup> groups) {
        TierRegistry.Builder builder = TierRegistry.builder();
        Map<ResourceLocation, Tier> tierMap = new HashMap<>();

        for (Tier tier : tiers) {
            tierMap.put(tier.id(), tier);
            builder.putTier(tier);
        }

        // A group that names unknown tiers is still registered; the reference only triggers a
        // warning.
        for (TierGroup group : groups) {
            builder.putGroup(group);
            for (ResourceLocation tierId : group.tierIds()) {
                if (!tierMap.containsKey(tierId)) {
                    TierMod.logger().warn("Group '{}' references unknown tier '{}'", group.id(), tierId);
                }
            }
        }

        // Every trigger type gets an entry, possibly an empty list, and each list keeps the input
        // tier order.
        for (TriggerType trigger : TriggerType.values()) {
            List<Tier> list = tiers.stream()
                    .filter(t -> t.behavior().supportsTrigger(trigger))
                    .toList();
            builder.putTriggerIndex(trigger, list);
        }

        // The sets collapse a tier that reaches the same item through more than one rule, such as
        // by id and by mod. The resulting list order follows HashSet iteration and is not fixed.
        Map<Item, Set<Tier>> itemIndex = new HashMap<>();
        for (Tier tier : tiers) {
            indexTierForItems(tier, itemIndex);
        }
        for (Map.Entry<Item, Set<Tier>> entry : itemIndex.entrySet()) {
            builder.putItemIndex(entry.getKey(), List.copyOf(entry.getValue()));
        }

        return builder.build();
    }

    private static void indexTierForItems(Tier tier, Map<Item, Set<Tier>> itemIndex) {
        for (ResourceLocation itemId : tier.assignment().allowItems()) {
            // Unregistered ids are warned about and skipped instead of failing the build; the item
            // registry gives its default entry for them, not null.
            if (!ForgeRegistries.ITEMS.containsKey(itemId)) {
                TierMod.logger().warn("Tier '{}' references unknown item '{}'", tier.idPath(), itemId);
                continue;
            }
            itemIndex.computeIfAbsent(ForgeRegistries.ITEMS.getValue(itemId), ignored -> new HashSet<>()).add(tier);
        }

        // Scans the whole item registry once per mod name, comparing the name with the m_135827_
        // part of each item's key.
        for (String modId : tier.assignment().allowMods()) {
            for (Item item : ForgeRegistries.ITEMS) {
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
                if (key != null && modId.equals(key.m_135827_())) {
                    itemIndex.computeIfAbsent(item, ignored -> new HashSet<>()).add(tier);
                }
            }
        }

        // Also scans the full registry once per tag, testing each item with m_204114_ and
        // m_203656_. A warning is logged only when a tag matches no item.
        for (TagKey<Item> tag : tier.assignment().allowTags()) {
            int matched = 0;
            for (Item item : ForgeRegistries.ITEMS) {
                if (item.m_204114_().m_203656_(tag)) {
                    itemIndex.computeIfAbsent(item, ignored -> new HashSet<>()).add(tier);
                    matched++;
                }
            }
            if (matched == 0) {
                TierMod.logger().warn("Tier '{}' tag '{}' matched no items", tier.idPath(), tag.f_203868_());
            }
        }
    }
}
