/*
 * Global registry that maps condition type names to factories in a ConcurrentHashMap, and turns a
 * type name plus JSON into a Condition. Both register and get normalize names by trimming and
 * lowercasing, so " Biome " and "biome" share one entry. Registration keeps the first factory for
 * a name. parse falls back to Condition.NEVER for unknown types, so a misspelled type never
 * passes.
 */
package com.rallarel.core.condition;

import com.google.gson.JsonElement;
import com.rallarel.TierMod;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class ConditionRegistry {

    private static final Map<String, ConditionFactory> FACTORIES = new ConcurrentHashMap<>();

    private ConditionRegistry() {
    }

    public static void register(String type, ConditionFactory factory) {
        // Throws for a blank or null type or a null factory, so every stored key and value is
        // non-null.
        if (type == null || type.isBlank() || factory == null) {
            throw new IllegalArgumentException("type and factory are required");
        }
        String key = normalize(type);
        // putIfAbsent keeps the first factory; a second registration for the same name only logs a
        // warning and throws nothing.
        ConditionFactory previous = FACTORIES.putIfAbsent(key, factory);
        if (previous != null) {
            TierMod.logger().warn("Condition type '{}' already registered; keeping first registration", key);
        }
    }

    public static Optional<ConditionFactory> get(String type) {
        if (type == null || type.isBlank()) {
            return Optional.empty();
        }
        return Optional.ofNullable(FACTORIES.get(normalize(type)));
    }

    /**
     * A null or blank type takes the unknown path, logs a warning with the type shown as given,
     * and yields NEVER.
     */
    public static Condition parse(String type, JsonElement element, String source) {
        return get(type)
                .map(factory -> factory.create(element, source))
                .orElseGet(() -> {
                    TierMod.logger().warn("Unknown condition type '{}' in {} - treating as fail-closed", type, source);
                    return Condition.NEVER;
                });
    }

    /**
     * Returns a copy taken at call time, so later registrations do not appear in it.
     */
    public static Map<String, ConditionFactory> snapshot() {
        return Collections.unmodifiableMap(Map.copyOf(FACTORIES));
    }

    private static String normalize(String type) {
        return type.trim().toLowerCase(Locale.ROOT);
    }
}
