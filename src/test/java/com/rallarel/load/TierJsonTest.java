/*
 * Checks TierJson and EffectJsonParser on raw JSON. The cases cover the root shapes a tier file
 * may take, how duplicate ids across a directory of files are settled, color and id parsing, and
 * the parsing of effect operations, slots, enchantments and custom payloads.
 */
package com.rallarel.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParser;
import com.rallarel.core.effect.TierAttributeModifier;
import com.rallarel.core.effect.TierEffects;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TierJsonTest {
    static List<String> ids(String json) {
        return TierJson.parseTierDefinitionsFromElement(JsonParser.parseString(json), "test.json").stream()
                .map(definition -> definition.id().toString()).toList();
    }

    @Test
    void rootShapes() {
        // Non-object entries are skipped, bare ids get the tiermod namespace and explicit
        // namespaces are kept.
        assertEquals(List.of("tiermod:a", "other:b"), ids("[{\"id\": \"a\"}, 3, {\"id\": \"other:b\"}]"));
        assertEquals(List.of("tiermod:a"), ids("{\"tiers\": [{\"id\": \"a\"}]}"));
        assertEquals(List.of("tiermod:single"), ids("{\"id\": \"single\"}"));
        // A root that is neither an array nor an object gives no definitions.
        assertEquals(List.of(), ids("\"nothing\""));
        // Group ids stay plain strings, and the repeated "g1" appears once.
        assertEquals(List.of("g1", "g2"), TierJson.parseGroupsFromElement(JsonParser.parseString(
                "{\"groups\": [{\"id\": \"g1\"}, {\"id\": \"g2\", \"tiers\": [\"a\"]}, {\"id\": \"g1\"}]}"), "groups.json")
                .stream().map(group -> group.id()).toList());
    }

    @Test
    void duplicateIdsAcrossFilesKeepTheFirstFileInNameOrder(@TempDir Path dir) throws Exception {
        // b.json is written first but a.json is read first by name, so "from a" wins; the second x
        // inside a.json is dropped too, and c.JSON is not loaded, so the extension is matched with
        // its case.
        Files.writeString(dir.resolve("b.json"), "{\"id\": \"x\", \"display\": {\"name\": \"from b\"}}");
        Files.writeString(dir.resolve("a.json"), "[{\"id\": \"x\", \"display\": {\"name\": \"from a\"}}, {\"id\": \"x\"}]");
        Files.writeString(dir.resolve("c.JSON"), "{\"id\": \"ignored\"}");
        List<TierDefinition> definitions = TierJson.loadTierDefinitions(dir);
        assertEquals(1, definitions.size());
        assertEquals("from a", definitions.get(0).display().orElseThrow().name());
    }

    @Test
    void colorsAndTheRequiredId() {
        TierDefinition definition = TierJson.parseTierDefinition(JsonParser.parseString(
                "{\"id\": \"c\", \"display\": {\"baseColor\": \"#FF8800\", \"shadowColor\": \"#12345G\"}}").getAsJsonObject(), "c.json");
        assertEquals(0xFF8800, definition.display().orElseThrow().baseColor());
        // The bad hex digit G makes shadowColor fall back to 0xFFFFFF instead of failing the
        // definition.
        assertEquals(0xFFFFFF, definition.display().orElseThrow().shadowColor());
        // A missing id and a malformed one both throw rather than being skipped.
        assertThrows(IllegalArgumentException.class, () -> ids("{\"display\": {}}"));
        assertThrows(ResourceLocationException.class, () -> ids("{\"id\": \"Bad Id\"}"));
    }

    @Test
    void effectsOperationsSlotsAndRequiredIds() {
        TierEffects effects = EffectJsonParser.parseEffects(JsonParser.parseString("""
                {"attributeModifiers": [{"attribute": "generic.armor", "operation": " Multiply_Base ", "slot": "HEAD", "amount": 2},
                                        {"attribute": "mod:speed", "operation": "2"},
                                        {"attribute": "generic.luck", "operation": "sideways"}],
                 "enchantments": [{"id": "sharpness", "level": 0, "allowUnsafe": true}],
                 "custom": [{"id": "demo:x", "payload": {"n": 3}}]}""").getAsJsonObject(), "test");
        List<TierAttributeModifier> modifiers = effects.attributeModifiers();
        // The operation is trimmed and read ignoring case, the slot is lowercased, and an
        // unnamespaced attribute gets the minecraft namespace, not tiermod.
        assertEquals(AttributeModifier.Operation.MULTIPLY_BASE, modifiers.get(0).operation());
        assertEquals(Optional.of("head"), modifiers.get(0).slot());
        assertEquals(new ResourceLocation("minecraft:generic.armor"), modifiers.get(0).attributeId());
        // A numeric operation "2" picks MULTIPLY_TOTAL, the third Operation constant, and an
        // unknown name falls back to ADDITION.
        assertEquals(AttributeModifier.Operation.MULTIPLY_TOTAL, modifiers.get(1).operation());
        assertEquals(AttributeModifier.Operation.ADDITION, modifiers.get(2).operation());
        // Level 0 is raised to 1 even with allowUnsafe set, and the numeric payload value comes
        // back as the string "3".
        assertEquals(1, effects.enchantments().get(0).level());
        assertEquals("3", effects.custom().get(0).payload().get("n"));
        // An enchantment without an id throws.
        assertThrows(IllegalArgumentException.class, () -> EffectJsonParser.parseEffects(
                JsonParser.parseString("{\"enchantments\": [{\"level\": 2}]}").getAsJsonObject(), "test"));
    }
}
