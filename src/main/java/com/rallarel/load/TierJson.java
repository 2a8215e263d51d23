/*
 * Turns tier and group JSON into TierDefinition and TierGroup values. The directory loaders list
 * the .json files of one directory in sorted path order and read each file into a JsonElement.
 * They pass it to the element parsers, which split the root into JSON objects and parse each one.
 * One seen-id set is shared across all files of a directory, so a duplicate id is logged and
 * dropped while the first occurrence is kept. A missing required id throws
 * IllegalArgumentException, and no loop here catches it, so one bad object ends the whole load.
 */
package com.rallarel.load;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallarel.TierMod;
import com.rallarel.api.TriggerType;
import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierDisplay;
import com.rallarel.core.TierGroup;
import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.SpecialCondition;
import com.rallarel.core.effect.TierEffects;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * JSON parser for tier definitions and groups.
 * Supports both {@code { "tiers": [...] }} wrapper and array root.
 */
public final class TierJson {

    private TierJson() {}

    /**
     * Reads tier definitions from a server-global directory (config override files).
     */
    public static List<TierDefinition> loadTierDefinitions(Path tiersDir) throws IOException {
        // A missing directory is not an error: the result is an empty list, so callers can merge
        // it without checks.
        if (!Files.isDirectory(tiersDir)) {
            return List.of();
        }

        List<TierDefinition> definitions = new ArrayList<>();
        Set<ResourceLocation> seenIds = new HashSet<>();

        // Files.list holds an open directory handle, so try-with-resources closes the stream.
        // Sorting the paths makes the file order, and so which duplicate wins, the same on every
        // run. Example: if a.json and b.json both define "gold", the one from a.json is kept.
        try (Stream<Path> files = Files.list(tiersDir)) {
            for (Path file : files
                    .filter(p -> p.toString().endsWith(".json"))
                    .sorted()
                    .toList()) {
                String fileName = file.getFileName().toString();
                definitions.addAll(parseTierDefinitionsFromElement(readJson(file), fileName, seenIds));
            }
        }
        return definitions;
    }

    /**
     * Reads and resolves tiers from a single directory.
     */
    public static List<Tier> loadTiers(Path tiersDir) throws IOException {
        // Unlike rebuild in TierLoader, this hands one directory's definitions straight to
        // TierInheritanceResolver, so no datapack definitions are merged in.
        return TierInheritanceResolver.resolve(loadTierDefinitions(tiersDir));
    }

    /**
     * Mirrors loadTierDefinitions for groups. A non-directory gives an empty list, and group ids
     * are compared as plain strings with no namespace added.
     */
    public static List<TierGroup> loadGroups(Path groupsDir) throws IOException {
        if (!Files.isDirectory(groupsDir)) {
            return List.of();
        }

        List<TierGroup> groups = new ArrayList<>();
        Set<String> seenIds = new HashSet<>();

        try (Stream<Path> files = Files.list(groupsDir)) {
            for (Path file : files
                    .filter(p -> p.toString().endsWith(".json"))
                    .sorted()
                    .toList()) {
                String fileName = file.getFileName().toString();
                groups.addAll(parseGroupsFromElement(readJson(file), fileName, seenIds));
            }
        }
        return groups;
    }

    /**
     * Uses a fresh seen-id set, so only duplicates within this one root are caught.
     */
    public static List<TierDefinition> parseTierDefinitionsFromElement(JsonElement root, String fileName) {
        return parseTierDefinitionsFromElement(root, fileName, new HashSet<>());
    }

    /**
     * Set.add returns false when the id is already present, so one call both records new ids and
     * detects duplicates. The caller's set is changed, so later calls see ids from earlier files.
     */
    public static List<TierDefinition> parseTierDefinitionsFromElement(
            JsonElement root,
            String fileName,
            Set<ResourceLocation> seenIds
    ) {
        List<TierDefinition> definitions = new ArrayList<>();
        for (JsonObject obj : parseTierElements(root, fileName)) {
            TierDefinition definition = parseTierDefinition(obj, fileName);
            if (seenIds.add(definition.id())) {
                definitions.add(definition);
            } else {
                TierMod.logger().error("Duplicate tier id '{}' in {}", definition.id(), fileName);
            }
        }
        return definitions;
    }

    /**
     * Like the tier overload, a fresh set limits duplicate checks to this root.
     */
    public static List<TierGroup> parseGroupsFromElement(JsonElement root, String fileName) {
        return parseGroupsFromElement(root, fileName, new HashSet<>());
    }

    /**
     * Same keep-first rule as for tiers, keyed by the raw group id string.
     */
    public static List<TierGroup> parseGroupsFromElement(
            JsonElement root,
            String fileName,
            Set<String> seenIds
    ) {
        List<TierGroup> groups = new ArrayList<>();
        for (JsonObject obj : parseGroupElements(root)) {
            TierGroup group = parseGroup(obj, fileName);
            if (seenIds.add(group.id())) {
                groups.add(group);
            } else {
                TierMod.logger().error("Duplicate group id '{}' in {}", group.id(), fileName);
            }
        }
        return groups;
    }

    /**
     * Each optional section yields Optional.empty when its key is absent or has the wrong JSON
     * type, so an unset field can be told apart from a set one.
     */
    static TierDefinition parseTierDefinition(JsonObject obj, String fileName) {
        String rawId = requiredString(obj, "id", fileName);
        ResourceLocation id = toTierId(rawId);
        // source tags every condition and effect error with the raw id and file, for example "gold
        // (ores.json)".
        String source = rawId + " (" + fileName + ")";

        Optional<ResourceLocation> inherit = Optional.empty();
        // A non-primitive inherit value is ignored without a message rather than rejected.
        if (obj.has("inherit") && obj.get("inherit").isJsonPrimitive()) {
            inherit = Optional.of(toTierId(obj.get("inherit").getAsString()));
        }

        Optional<TierDisplay> display = Optional.empty();
        if (obj.has("display") && obj.get("display").isJsonObject()) {
            JsonObject displayObj = obj.getAsJsonObject("display");
            // The name falls back to the raw id. Colors fall back to white and #555555.
            display = Optional.of(new TierDisplay(
                    optString(displayObj, "name", rawId),
                    optString(displayObj, "tooltip", ""),
                    parseColor(optString(displayObj, "baseColor", "#FFFFFF"), fileName, rawId, "baseColor"),
                    parseColor(optString(displayObj, "shadowColor", "#555555"), fileName, rawId, "shadowColor")
            ));
        }

        Optional<TierAssignment> assignment = Optional.empty();
        if (obj.has("assignment") && obj.get("assignment").isJsonObject()) {
            assignment = Optional.of(parseAssignment(obj.getAsJsonObject("assignment"), rawId));
        }

        // Defaulting to an empty object lets the behavior lookups below run without null checks;
        // each one simply finds no key.
        JsonObject behaviorObj = obj.has("behavior") && obj.get("behavior").isJsonObject()
                ? obj.getAsJsonObject("behavior")
                : new JsonObject();

        // These call Gson's getAs accessors directly, so a value of an unsuitable type throws
        // instead of falling back to empty.
        Optional<Boolean> always = behaviorObj.has("always")
                ? Optional.of(behaviorObj.get("always").getAsBoolean())
                : Optional.empty();
        Optional<Integer> weight = behaviorObj.has("weight")
                ? Optional.of(behaviorObj.get("weight").getAsInt())
                : Optional.empty();
        Optional<String> exclusiveGroup = behaviorObj.has("exclusiveGroup")
                ? Optional.of(behaviorObj.get("exclusiveGroup").getAsString())
                : Optional.empty();
        Optional<Set<TriggerType>> triggers = Optional.empty();
        if (behaviorObj.has("triggers") && behaviorObj.get("triggers").isJsonArray()) {
            // Unknown trigger names are logged and skipped. An array holding only unknown names
            // still yields a present but empty set, unlike a missing triggers key.
            EnumSet<TriggerType> parsed = EnumSet.noneOf(TriggerType.class);
            for (JsonElement element : behaviorObj.getAsJsonArray("triggers")) {
                TriggerType.fromString(element.getAsString())
                        .ifPresentOrElse(
                                parsed::add,
                                () -> TierMod.logger().warn(
                                        "Tier '{}' has unknown trigger '{}' in {}",
                                        rawId,
                                        element.getAsString(),
                                        fileName)
                        );
            }
            triggers = Optional.of(parsed);
        }

        Optional<Condition> conditions = Optional.empty();
        // A conditions entry inside behavior takes precedence; the top-level one is read only when
        // behavior has none.
        if (behaviorObj.has("conditions")) {
            conditions = Optional.of(ConditionParser.parseCondition(behaviorObj.get("conditions"), source));
        } else if (obj.has("conditions")) {
            conditions = Optional.of(ConditionParser.parseCondition(obj.get("conditions"), source));
        }

        Optional<List<SpecialCondition>> specialConditions = Optional.empty();
        // Same precedence as conditions, but the value must be an array in either place. A
        // non-array in behavior falls through to the top-level key.
        if (behaviorObj.has("specialConditions") && behaviorObj.get("specialConditions").isJsonArray()) {
            specialConditions = Optional.of(ConditionParser.parseSpecialConditions(
                    behaviorObj.getAsJsonArray("specialConditions"),
                    source
            ));
        } else if (obj.has("specialConditions") && obj.get("specialConditions").isJsonArray()) {
            specialConditions = Optional.of(ConditionParser.parseSpecialConditions(
                    obj.getAsJsonArray("specialConditions"),
                    source
            ));
        }

        Optional<TierEffects> effects = Optional.empty();
        if (obj.has("effects") && obj.get("effects").isJsonObject()) {
            effects = Optional.of(EffectJsonParser.parseEffects(obj.getAsJsonObject("effects"), source));
        }

        return new TierDefinition(
                id,
                inherit,
                display,
                assignment,
                always,
                weight,
                exclusiveGroup,
                triggers,
                conditions,
                specialConditions,
                effects
        );
    }

    private static JsonElement readJson(Path file) throws IOException {
        // The reader is closed even when parsing fails. Gson's parse exceptions are unchecked and
        // propagate out of the loaders.
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader);
        }
    }

    /**
     * Accepts three shapes: an array of tier objects, an object with a "tiers" array, or a single
     * tier object. Non-object array entries are skipped. Example: {"id":"gold"} gives a list of
     * one, and [1, {"id":"gold"}] also gives one.
     */
    public static List<JsonObject> parseTierElements(JsonElement root, String fileName) {
        List<JsonObject> result = new ArrayList<>();
        if (root.isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    result.add(element.getAsJsonObject());
                }
            }
        } else if (root.isJsonObject()) {
            JsonObject obj = root.getAsJsonObject();
            if (obj.has("tiers") && obj.get("tiers").isJsonArray()) {
                for (JsonElement element : obj.getAsJsonArray("tiers")) {
                    if (element.isJsonObject()) {
                        result.add(element.getAsJsonObject());
                    }
                }
            } else {
                // An object with no "tiers" array is treated as a single tier.
                result.add(obj);
            }
        } else {
            // A primitive or null root produces only a log entry and an empty list.
            TierMod.logger().error("Invalid tier JSON root in {}", fileName);
        }
        return result;
    }

    /**
     * Accepts the same three shapes as parseTierElements, keyed on "groups", but an invalid root
     * returns an empty list without logging.
     */
    public static List<JsonObject> parseGroupElements(JsonElement root) {
        List<JsonObject> result = new ArrayList<>();
        if (root.isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    result.add(element.getAsJsonObject());
                }
            }
        } else if (root.isJsonObject()) {
            JsonObject obj = root.getAsJsonObject();
            if (obj.has("groups") && obj.get("groups").isJsonArray()) {
                for (JsonElement element : obj.getAsJsonArray("groups")) {
                    if (element.isJsonObject()) {
                        result.add(element.getAsJsonObject());
                    }
                }
            } else {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * exclusive is false when absent. Tier ids go through toTierId, so a bare "gold" gets the mod
     * namespace, the same way tier ids themselves are built.
     */
    public static TierGroup parseGroup(JsonObject obj, String fileName) {
        String id = requiredString(obj, "id", fileName);
        boolean exclusive = obj.has("exclusive") && obj.get("exclusive").getAsBoolean();

        List<ResourceLocation> tierIds = new ArrayList<>();
        if (obj.has("tiers") && obj.get("tiers").isJsonArray()) {
            for (JsonElement element : obj.getAsJsonArray("tiers")) {
                tierIds.add(toTierId(element.getAsString()));
            }
        }

        return new TierGroup(id, exclusive, tierIds);
    }

    /**
     * The sets drop duplicates. Item ids and tags default to the minecraft namespace, unlike tier
     * ids. Mod names stay raw strings and are matched later against item keys.
     */
    private static TierAssignment parseAssignment(JsonObject obj, String tierId) {
        Set<ResourceLocation> items = new HashSet<>();
        if (obj.has("allowItems") && obj.get("allowItems").isJsonArray()) {
            for (JsonElement element : obj.getAsJsonArray("allowItems")) {
                items.add(parseResourceLocation(element.getAsString(), "allowItems", tierId));
            }
        }

        Set<String> mods = new HashSet<>();
        if (obj.has("allowMods") && obj.get("allowMods").isJsonArray()) {
            for (JsonElement element : obj.getAsJsonArray("allowMods")) {
                mods.add(element.getAsString());
            }
        }

        Set<TagKey<Item>> tags = new HashSet<>();
        if (obj.has("allowTags") && obj.get("allowTags").isJsonArray()) {
            for (JsonElement element : obj.getAsJsonArray("allowTags")) {
                tags.add(parseItemTag(element.getAsString(), tierId));
            }
        }

        return new TierAssignment(items, mods, tags);
    }

    /**
     * Any colon means the string already names a namespace. Example: "gold" becomes TierMod.MODID
     * plus "gold", while "other:gold" is used as given.
     */
    private static ResourceLocation toTierId(String raw) {
        if (raw.contains(":")) {
            return new ResourceLocation(raw);
        }
        return new ResourceLocation(TierMod.MODID, raw);
    }

    /**
     * A leading "#" is stripped, so tag-style input still yields a plain id. Example: "#diamond"
     * and "diamond" both become minecraft:diamond.
     */
    private static ResourceLocation parseResourceLocation(String raw, String field, String tierId) {
        String normalized = raw.startsWith("#") ? raw.substring(1) : raw;
        if (!normalized.contains(":")) {
            normalized = "minecraft:" + normalized;
        }
        return new ResourceLocation(normalized);
    }

    /**
     * Example: "#forge:ingots" keeps its namespace after the "#" is dropped, and "logs" becomes
     * minecraft:logs. The id is then passed with Registries.f_256913_ to TagKey.m_203882_.
     */
    private static TagKey<Item> parseItemTag(String raw, String tierId) {
        String normalized = raw.startsWith("#") ? raw.substring(1) : raw;
        if (!normalized.contains(":")) {
            normalized = "minecraft:" + normalized;
        }
        ResourceLocation id = new ResourceLocation(normalized);
        return TagKey.m_203882_(Registries.f_256913_, id);
    }

    /**
     * Returns a 24-bit RGB value. Blank or malformed input falls back to white. For example,
     * "#FF8800" gives 0xFF8800.
     */
    private static int parseColor(String raw, String fileName, String tierId, String field) {
        // Blank input returns white without a warning, unlike malformed input.
        if (raw == null || raw.isBlank()) {
            return 0xFFFFFF;
        }
        String hex = raw.startsWith("#") ? raw.substring(1) : raw;
        // Example: "#FFF" leaves hex "FFF", whose length is 3, so a warning is logged and white is
        // returned. "#12345G" has the right length but fails the regex.
        if (hex.length() != 6 || !hex.matches("[0-9A-Fa-f]{6}")) {
            TierMod.logger().warn(
                    "Tier '{}' invalid {} color '{}' in {}",
                    tierId,
                    field,
                    raw,
                    fileName
            );
            return 0xFFFFFF;
        }
        // Six hex digits fit in 24 bits, so the result always lies between 0 and 0xFFFFFF.
        return Integer.parseInt(hex, 16);
    }

    /**
     * Any primitive counts, so a numeric id such as 5 is accepted and read back as "5". A missing
     * key, an object, an array or JSON null throws.
     */
    private static String requiredString(JsonObject obj, String key, String fileName) {
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException(
                    "Missing required field '" + key + "' in " + fileName
            );
        }
        return obj.get(key).getAsString();
    }

    /**
     * Falls back to the default when the key is absent or holds an object, an array or null.
     */
    private static String optString(JsonObject obj, String key, String defaultValue) {
        if (obj.has(key) && obj.get(key).isJsonPrimitive()) {
            return obj.get(key).getAsString();
        }
        return defaultValue;
    }
}
