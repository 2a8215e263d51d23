/*
 * Turns datapack condition JSON into Condition trees, recursing through and, or and not, and
 * otherwise dispatching each object on the first built-in key it holds or, for a single-key
 * object, on ConditionRegistry. Bad input mostly fails closed: a non-object, an invalid id or an
 * unrecognized key becomes Condition.NEVER with a warning naming the source, while a missing or
 * JSON-null condition becomes Condition.ALWAYS. parseSpecialConditions reuses parseCondition and
 * pairs each result with a weight multiplier.
 */
package com.rallarel.load;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarel.TierMod;
import com.rallarel.core.condition.AndCondition;
import com.rallarel.core.condition.BiomeCondition;
import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.ConditionRegistry;
import com.rallarel.core.condition.DimensionCondition;
import com.rallarel.core.condition.HeldItemTierCondition;
import com.rallarel.core.condition.IsNightCondition;
import com.rallarel.core.condition.NotCondition;
import com.rallarel.core.condition.OrCondition;
import com.rallarel.core.condition.PlayerLevelCondition;
import com.rallarel.core.condition.SpecialCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;

/**
 * Parses condition JSON objects into runtime {@link Condition} instances.
 */
public final class ConditionParser {
    /**
     * Built-in keys handled directly by parseConditionObject; the unknown-key warning skips these
     * as well as any key ConditionRegistry knows.
     */
    private static final Set<String> KNOWN_KEYS = Set.of(
        "and", "or", "not",
        "biome", "dimension", "isNight", "player_level", "heldItemTier"
    );

    private ConditionParser() {
    }

    /**
     * Only ResourceLocationException is caught here; since nested conditions recurse through this
     * method, a bad id inside an and, or or not turns just that child into NEVER.
     */
    public static Condition parseCondition(JsonElement element, String source) {
        if (element == null || element.isJsonNull()) {
            return Condition.ALWAYS;
        }
        if (!element.isJsonObject()) {
            TierMod.logger().warn("Invalid condition (expected object) in {}", source);
            return Condition.NEVER;
        }
        try {
            return parseConditionObject(element.getAsJsonObject(), source);
        } catch (ResourceLocationException e) {
            TierMod.logger().warn("Invalid id in condition in {}: {}", source, e.getMessage());
            return Condition.NEVER;
        }
    }

    /**
     * Entries that are not objects or lack a 'condition' member are skipped with a warning, so one
     * bad entry does not drop the rest; a null array gives an empty list and the result is an
     * unmodifiable copy.
     */
    public static List<SpecialCondition> parseSpecialConditions(JsonArray array, String source) {
        if (array == null) {
            return List.of();
        }
        List<SpecialCondition> result = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                TierMod.logger().warn("Invalid specialCondition entry in {}", source);
                continue;
            }
            JsonObject obj = element.getAsJsonObject();
            // A JSON null here still passes the null check, since has is true, and parseCondition
            // maps it to ALWAYS: {"condition": null, "weightMultiplier": 2} yields
            // SpecialCondition(ALWAYS, 2.0).
            JsonElement conditionElement = obj.has("condition") ? obj.get("condition") : null;
            if (conditionElement == null) {
                TierMod.logger().warn("specialCondition missing 'condition' in {}", source);
                continue;
            }
            double multiplier = obj.has("weightMultiplier") ? obj.get("weightMultiplier").getAsDouble() : 1.0;
            result.add(new SpecialCondition(parseCondition(conditionElement, source), multiplier));
        }
        return List.copyOf(result);
    }

    /**
     * Keys are tested in a fixed order and the first present one wins, so {"biome": "plains",
     * "dimension": "overworld"} builds only the biome condition and the dimension key is ignored
     * without a warning.
     */
    private static Condition parseConditionObject(JsonObject obj, String source) {
        if (obj.has("and")) {
            return new AndCondition(parseConditionList(obj.get("and"), source));
        }
        if (obj.has("or")) {
            return new OrCondition(parseConditionList(obj.get("or"), source));
        }
        if (obj.has("not")) {
            return new NotCondition(parseCondition(obj.get("not"), source));
        }
        if (obj.has("biome")) {
            return parseBiomeCondition(obj.get("biome"));
        }
        if (obj.has("dimension")) {
            return new DimensionCondition(parseResourceLocationList(obj.get("dimension")));
        }
        if (obj.has("isNight")) {
            return new IsNightCondition(obj.get("isNight").getAsBoolean());
        }
        if (obj.has("player_level")) {
            return parsePlayerLevelCondition(obj.get("player_level"), source);
        }
        if (obj.has("heldItemTier")) {
            return parseHeldItemTierCondition(obj.get("heldItemTier"), source);
        }
        // ConditionRegistry is consulted only for single-key objects; a registry key beside any
        // other unrecognized key falls through to the warning loop and NEVER.
        if (obj.size() == 1) {
            Map.Entry<String, JsonElement> entry = obj.entrySet().iterator().next();
            if (ConditionRegistry.get(entry.getKey()).isPresent()) {
                return ConditionRegistry.parse(entry.getKey(), entry.getValue(), source);
            }
        }
        // An object with no recognized condition key fails closed; unknown keys are logged.
        for (String key : obj.keySet()) {
            if (!KNOWN_KEYS.contains(key) && ConditionRegistry.get(key).isEmpty()) {
                TierMod.logger().warn("Unknown condition key '{}' in {} - treating as fail-closed", key, source);
            }
        }
        return Condition.NEVER;
    }

    /**
     * Each child goes through parseCondition, so one bad child becomes NEVER, or ALWAYS if JSON
     * null, without affecting its siblings; a non-array value logs a warning and returns an empty
     * list that the caller still wraps.
     */
    private static List<Condition> parseConditionList(JsonElement element, String source) {
        List<Condition> conditions = new ArrayList<>();
        if (element == null || !element.isJsonArray()) {
            TierMod.logger().warn("Condition list expected array in {}", source);
            return conditions;
        }
        for (JsonElement child : element.getAsJsonArray()) {
            conditions.add(parseCondition(child, source));
        }
        return conditions;
    }

    /**
     * A string is a tag when it starts with '#' and an id otherwise; an array is split by the same
     * prefix, e.g. ["plains", "#minecraft:is_forest"] gives ids [minecraft:plains] and tags
     * [minecraft:is_forest]. Any other JSON shape returns NEVER without a warning.
     */
    private static Condition parseBiomeCondition(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String raw = element.getAsString();
            if (raw.startsWith("#")) {
                return BiomeCondition.ofTag(parseResourceLocation(raw.substring(1)));
            }
            return BiomeCondition.ofIds(List.of(parseResourceLocation(raw)));
        }
        if (element.isJsonArray()) {
            List<ResourceLocation> ids = new ArrayList<>();
            List<ResourceLocation> tags = new ArrayList<>();
            for (JsonElement entry : element.getAsJsonArray()) {
                String raw = entry.getAsString();
                if (raw.startsWith("#")) {
                    tags.add(parseResourceLocation(raw.substring(1)));
                } else {
                    ids.add(parseResourceLocation(raw));
                }
            }
            return BiomeCondition.ofMixed(ids, tags);
        }
        return Condition.NEVER;
    }

    /**
     * A bare number means equality, so "player_level": 5 behaves like {"equals": 5}. In an object,
     * keys are scanned in JSON order and the first that parseComparator recognizes wins, so
     * {"foo": 1, "greater_than": 10, "less_than": 20} gives GREATER_THAN 10.
     */
    private static Condition parsePlayerLevelCondition(JsonElement element, String source) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return new PlayerLevelCondition(PlayerLevelCondition.Comparator.EQUALS, element.getAsInt());
        }
        if (!element.isJsonObject()) {
            TierMod.logger().warn("Invalid player_level condition in {}", source);
            return Condition.NEVER;
        }
        JsonObject obj = element.getAsJsonObject();
        for (String key : obj.keySet()) {
            PlayerLevelCondition.Comparator comparator = parseComparator(key);
            if (comparator != null) {
                return new PlayerLevelCondition(comparator, obj.get(key).getAsInt());
            }
        }
        TierMod.logger().warn("player_level condition has no recognized comparator in {}", source);
        return Condition.NEVER;
    }

    /**
     * Non-string array entries are dropped silently and each id is cut to its path, so "ns:gold"
     * and "gold" collapse to one set entry; a blank string becomes an empty path that still counts
     * toward the non-empty check.
     */
    private static Condition parseHeldItemTierCondition(JsonElement element, String source) {
        List<String> paths = new ArrayList<>();
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            paths.add(normalizeTierPath(element.getAsString()));
        } else if (element.isJsonArray()) {
            for (JsonElement entry : element.getAsJsonArray()) {
                if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isString()) {
                    paths.add(normalizeTierPath(entry.getAsString()));
                }
            }
        } else {
            TierMod.logger().warn("Invalid heldItemTier condition in {}", source);
            return Condition.NEVER;
        }
        if (paths.isEmpty()) {
            TierMod.logger().warn("heldItemTier condition has no valid tier ids in {}", source);
            return Condition.NEVER;
        }
        return new HeldItemTierCondition(Set.copyOf(paths));
    }

    /**
     * Keeps what follows the first colon of the trimmed text, e.g. " a:b:c " becomes "b:c"; text
     * with no colon is returned trimmed.
     */
    private static String normalizeTierPath(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        String trimmed = raw.trim();
        int colon = trimmed.indexOf(':');
        return colon >= 0 ? trimmed.substring(colon + 1) : trimmed;
    }

    /**
     * Matching is case-insensitive via Locale.ROOT, so "Greater_Than" works whatever the default
     * locale; "equals" and "equal" both give EQUALS, and null lets the caller keep scanning.
     */
    private static PlayerLevelCondition.Comparator parseComparator(String key) {
        return switch (key.toLowerCase(Locale.ROOT)) {
            case "greater_than" -> PlayerLevelCondition.Comparator.GREATER_THAN;
            case "less_than" -> PlayerLevelCondition.Comparator.LESS_THAN;
            case "greater_or_equal" -> PlayerLevelCondition.Comparator.GREATER_OR_EQUAL;
            case "less_or_equal" -> PlayerLevelCondition.Comparator.LESS_OR_EQUAL;
            case "equals", "equal" -> PlayerLevelCondition.Comparator.EQUALS;
            default -> null;
        };
    }

    private static List<ResourceLocation> parseResourceLocationList(JsonElement element) {
        List<ResourceLocation> ids = new ArrayList<>();
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            ids.add(parseResourceLocation(element.getAsString()));
        } else if (element.isJsonArray()) {
            for (JsonElement entry : element.getAsJsonArray()) {
                ids.add(parseResourceLocation(entry.getAsString()));
            }
        }
        return ids;
    }

    /**
     * A leading '#' is dropped and a missing namespace becomes minecraft, so "#overworld" and
     * "overworld" both give minecraft:overworld.
     */
    private static ResourceLocation parseResourceLocation(String raw) {
        String normalized = raw.startsWith("#") ? raw.substring(1) : raw;
        if (!normalized.contains(":")) {
            normalized = "minecraft:" + normalized;
        }
        // Falls back to the constructor when m_135820_ returns null; it throws, and parseCondition
        // then fails closed.
        return ResourceLocation.m_135820_(normalized) != null
            ? ResourceLocation.m_135820_(normalized)
            : new ResourceLocation(normalized);
    }
}
