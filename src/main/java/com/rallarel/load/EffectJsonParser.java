/*
 * Builds a TierEffects value from a tier's effects JSON object by reading four optional sections:
 * attributeModifiers, enchantments, visual and custom. parseEffects hands the same object to one
 * parser per section and combines their results. Each parser treats a missing or wrongly typed
 * section as empty, and the three list parsers skip array entries that are not objects. Ids go
 * through parseResourceLocation and required keys through requiredString, whose
 * IllegalArgumentException carries the source label and is not caught here, so one bad entry fails
 * the whole effects block.
 */
package com.rallarel.load;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarel.TierMod;
import com.rallarel.core.effect.TierAttributeModifier;
import com.rallarel.core.effect.TierCustomEffect;
import com.rallarel.core.effect.TierEffects;
import com.rallarel.core.effect.TierEnchantmentEffect;
import com.rallarel.core.effect.TierVisualEffects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class EffectJsonParser {
    private EffectJsonParser() {}

    /**
     * A null or {} object returns TierEffects.empty() without running any section parser; an
     * object holding only unknown keys still runs all four and gets empty sections back.
     */
    public static TierEffects parseEffects(JsonObject obj, String source) {
        if (obj == null || obj.entrySet().isEmpty()) {
            return TierEffects.empty();
        }
        List<TierAttributeModifier> attributes = parseAttributes(obj, source);
        List<TierEnchantmentEffect> enchantments = parseEnchantments(obj, source);
        TierVisualEffects visual = parseVisual(obj);
        List<TierCustomEffect> custom = parseCustom(obj, source);
        return new TierEffects(attributes, enchantments, visual, custom);
    }

    private static List<TierAttributeModifier> parseAttributes(JsonObject effectsObj, String source) {
        List<TierAttributeModifier> result = new ArrayList<>();
        // Both presence and array type are checked, so "attributeModifiers": {} is ignored rather
        // than failing in getAsJsonArray.
        if (!effectsObj.has("attributeModifiers") || !effectsObj.get("attributeModifiers").isJsonArray()) {
            return result;
        }
        for (JsonElement element : effectsObj.getAsJsonArray("attributeModifiers")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject modObj = element.getAsJsonObject();
            // The attribute is the only required key here; amount falls back to 0.0, operation to
            // "add" and slot to absent.
            String rawAttr = requiredString(modObj, "attribute", source);
            ResourceLocation attributeId = parseResourceLocation(rawAttr);
            double amount = modObj.has("amount") ? modObj.get("amount").getAsDouble() : 0.0;
            AttributeModifier.Operation operation = parseOperation(
                    modObj.has("operation") ? modObj.get("operation").getAsString() : "add", source);
            // Lowercasing with Locale.ROOT makes "MainHand" and "mainhand" equal regardless of the
            // JVM's default locale.
            Optional<String> slot = modObj.has("slot")
                    ? Optional.of(modObj.get("slot").getAsString().toLowerCase(Locale.ROOT))
                    : Optional.empty();
            result.add(new TierAttributeModifier(attributeId, operation, amount, slot));
        }
        return result;
    }

    private static List<TierEnchantmentEffect> parseEnchantments(JsonObject effectsObj, String source) {
        List<TierEnchantmentEffect> result = new ArrayList<>();
        if (!effectsObj.has("enchantments") || !effectsObj.get("enchantments").isJsonArray()) {
            return result;
        }
        for (JsonElement element : effectsObj.getAsJsonArray("enchantments")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject enchObj = element.getAsJsonObject();
            ResourceLocation id = parseResourceLocation(requiredString(enchObj, "id", source));
            // A missing level becomes 1 and a missing allowUnsafe becomes false; neither value is
            // range-checked here.
            int level = enchObj.has("level") ? enchObj.get("level").getAsInt() : 1;
            boolean allowUnsafe = enchObj.has("allowUnsafe") && enchObj.get("allowUnsafe").getAsBoolean();
            result.add(new TierEnchantmentEffect(id, level, allowUnsafe));
        }
        return result;
    }

    private static TierVisualEffects parseVisual(JsonObject effectsObj) {
        if (!effectsObj.has("visual") || !effectsObj.get("visual").isJsonObject()) {
            return TierVisualEffects.empty();
        }
        JsonObject visualObj = effectsObj.getAsJsonObject("visual");
        boolean glint = visualObj.has("glint") && visualObj.get("glint").getAsBoolean();
        List<String> particles = new ArrayList<>();
        if (visualObj.has("particles") && visualObj.get("particles").isJsonArray()) {
            for (JsonElement element : visualObj.getAsJsonArray("particles")) {
                // Particle entries are not type-filtered like the object lists; each element goes
                // straight to getAsString.
                particles.add(element.getAsString());
            }
        }
        return new TierVisualEffects(glint, particles);
    }

    private static List<TierCustomEffect> parseCustom(JsonObject effectsObj, String source) {
        List<TierCustomEffect> result = new ArrayList<>();
        if (!effectsObj.has("custom") || !effectsObj.get("custom").isJsonArray()) {
            return result;
        }
        for (JsonElement element : effectsObj.getAsJsonArray("custom")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject customObj = element.getAsJsonObject();
            ResourceLocation id = parseResourceLocation(requiredString(customObj, "id", source));
            Map<String, String> payload = new HashMap<>();
            if (customObj.has("payload") && customObj.get("payload").isJsonObject()) {
                // Payload values are flattened with getAsString, so a number 3 becomes "3"; a
                // payload that is not an object leaves the map empty, and the HashMap does not
                // keep the JSON key order.
                for (Map.Entry<String, JsonElement> entry : customObj.getAsJsonObject("payload").entrySet()) {
                    payload.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            result.add(new TierCustomEffect(id, payload));
        }
        return result;
    }

    private static AttributeModifier.Operation parseOperation(String raw, String source) {
        // Trimming and lowercasing first means " Multiply_Base " matches MULTIPLY_BASE, and the
        // digits 0, 1 and 2 are aliases in the same order as the three operations. Unknown text
        // logs a warning naming the source and falls back to ADDITION instead of failing.
        String normalized = raw == null ? "add" : raw.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "add", "addition", "0" -> AttributeModifier.Operation.ADDITION;
            case "multiply_base", "multiplybase", "1" -> AttributeModifier.Operation.MULTIPLY_BASE;
            case "multiply_total", "multiplytotal", "2" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> {
                TierMod.logger().warn("Unknown attribute operation '{}' in {}, defaulting to add", raw, source);
                yield AttributeModifier.Operation.ADDITION;
            }
        };
    }

    /**
     * An id without a colon gets the minecraft namespace, so "sharpness" becomes
     * minecraft:sharpness, while "mymod:sharpness" is passed on whole.
     */
    private static ResourceLocation parseResourceLocation(String raw) {
        if (raw.contains(":")) {
            return new ResourceLocation(raw);
        }
        return new ResourceLocation("minecraft", raw);
    }

    /**
     * Any JSON primitive is accepted, so a number or boolean comes back as its text; a missing
     * key, JSON null, array or object throws.
     */
    private static String requiredString(JsonObject obj, String key, String source) {
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException("Missing required field '" + key + "' in effects for " + source);
        }
        return obj.get(key).getAsString();
    }
}
