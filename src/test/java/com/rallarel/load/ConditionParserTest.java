/*
 * Checks that JSON conditions turn into predicates with the expected verdicts. Each case is parsed
 * with Gson and handed to ConditionParser.parseCondition with the source label "test". The
 * resulting predicate is evaluated against the night-time forest context CTX or a context the test
 * supplies. The cases cover the built-in keys, player level comparators, absent context data,
 * and/or/not with the rule that only the first key counts, types added through ConditionRegistry,
 * and lists of special conditions.
 */
package com.rallarel.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.rallarel.core.condition.ConditionContext;
import com.rallarel.core.condition.ConditionRegistry;
import com.rallarel.core.condition.SpecialCondition;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ConditionParserTest {
    /** Forest biome (tagged is_forest) in the overworld at night, level 10, holding a "gold" tier. */
    static final ConditionContext CTX = new ConditionContext() {
        public Optional<ResourceLocation> biome() {
            return Optional.of(new ResourceLocation("forest"));
        }

        public boolean isBiomeInTag(ResourceLocation tagId) {
            return tagId.equals(new ResourceLocation("is_forest"));
        }

        public Optional<ResourceLocation> dimension() {
            return Optional.of(new ResourceLocation("overworld"));
        }

        public Optional<Boolean> isNight() {
            return Optional.of(true);
        }

        public OptionalInt playerLevel() {
            return OptionalInt.of(10);
        }

        // The capitalised "Gold" still matches "tiermod:gold" in the built-in key test, so tier
        // names are compared without regard to case and may carry the tiermod namespace.
        public Optional<String> heldItemTier() {
            return Optional.of("Gold");
        }
    };

    static boolean test(String json) {
        return test(json, CTX);
    }

    static boolean test(String json, ConditionContext ctx) {
        return ConditionParser.parseCondition(JsonParser.parseString(json), "test").test(ctx);
    }

    @Test
    void eachBuiltInKey() {
        assertTrue(test("{\"biome\": \"forest\"}"));
        assertFalse(test("{\"biome\": \"minecraft:desert\"}"));
        // A list passes when any entry matches; a leading "#" makes the entry a tag test through
        // isBiomeInTag, and "minecraft:is_forest" equals the unnamespaced "is_forest".
        assertTrue(test("{\"biome\": [\"desert\", \"#minecraft:is_forest\"]}"));
        // This context reports no biome, yet the tag entry still passes, so tag entries depend
        // only on isBiomeInTag.
        assertTrue(test("{\"biome\": \"#is_forest\"}", new ConditionContext() {
            public boolean isBiomeInTag(ResourceLocation tagId) {
                return tagId.equals(new ResourceLocation("is_forest"));
            }
        }));
        assertFalse(test("{\"biome\": 5}"));
        assertTrue(test("{\"dimension\": [\"the_nether\", \"overworld\"]}"));
        assertFalse(test("{\"isNight\": false}"));
        assertTrue(test("{\"heldItemTier\": [\"tiermod:gold\"]}"));
        assertFalse(test("{\"heldItemTier\": \"iron\"}"));
    }

    @Test
    void playerLevelComparatorsAndABareNumber() {
        // A bare number means equality: 10 against level 10 passes, 9 fails.
        assertTrue(test("{\"player_level\": 10}"));
        assertFalse(test("{\"player_level\": 9}"));
        assertTrue(test("{\"player_level\": {\"greater_than\": 9}}"));
        assertFalse(test("{\"player_level\": {\"greater_than\": 10}}"));
        // Comparator names are read without regard to case; an unknown one such as "around" fails.
        assertTrue(test("{\"player_level\": {\"LESS_OR_EQUAL\": 10}}"));
        assertTrue(test("{\"player_level\": {\"equal\": 10}}"));
        assertFalse(test("{\"player_level\": {\"around\": 10}}"));
    }

    @Test
    void missingContextFailsAndAMissingConditionPasses() {
        // With no overrides every query falls back to the interface defaults, which these
        // assertions show report no data.
        ConditionContext none = new ConditionContext() {
        };
        assertFalse(test("{\"biome\": \"forest\"}", none));
        assertFalse(test("{\"dimension\": \"overworld\"}", none));
        assertFalse(test("{\"player_level\": {\"less_than\": 99}}", none));
        // A null element gives a condition that passes, while a top-level array gives one that
        // fails.
        assertTrue(ConditionParser.parseCondition(null, "test").test(none));
        assertFalse(test("[]"));
    }

    @Test
    void andOrNotAndTheFirstKeyWins() {
        assertTrue(test("{\"and\": [{\"isNight\": true}, {\"player_level\": 10}]}"));
        assertFalse(test("{\"and\": [{\"isNight\": true}, {\"player_level\": 11}]}"));
        assertTrue(test("{\"or\": [{\"isNight\": false}, {\"player_level\": 10}]}"));
        assertFalse(test("{\"or\": []}"));
        assertTrue(test("{\"not\": {\"isNight\": false}}"));
        // Only the first key of an object is read: the empty "and" passes and the later "biome" is
        // ignored, while a leading failing "biome" fails even though "isNight" would pass.
        assertTrue(test("{\"and\": [], \"biome\": \"desert\"}"));
        assertFalse(test("{\"biome\": \"desert\", \"isNight\": true}"));
    }

    @Test
    void unknownKeysFailClosedAndARegisteredTypeOnlyAsTheSoleKey() {
        assertFalse(test("{\"weird\": 1}"));
        // Registered under a mixed-case name but found by the lowercase key, so lookups ignore
        // case; the factory reads the JSON element as a boolean.
        ConditionRegistry.register("Test:Flag", (element, source) -> ctx -> element.getAsBoolean());
        assertTrue(test("{\"test:flag\": true}"));
        assertFalse(test("{\"test:flag\": false}"));
        // A registered type is used only when it is the object's sole key.
        assertFalse(test("{\"test:flag\": true, \"other\": 1}"));
        assertFalse(ConditionRegistry.parse("nothing", null, "test").test(CTX));
    }

    @Test
    void specialConditionsSkipBadEntriesAndDefaultTheMultiplier() {
        // The bare number and the entry without a condition are skipped; the isNight entry gets
        // the default multiplier 1.0, and the null condition passes like an absent one, even on an
        // empty context.
        List<SpecialCondition> specials = ConditionParser.parseSpecialConditions(JsonParser.parseString(
                "[1, {\"weightMultiplier\": 3}, {\"condition\": {\"isNight\": true}}, {\"condition\": null, \"weightMultiplier\": 2.5}]")
                .getAsJsonArray(), "test");
        assertEquals(2, specials.size());
        assertEquals(1.0, specials.get(0).weightMultiplier());
        assertTrue(specials.get(1).condition().test(new ConditionContext() {
        }));
        assertEquals(2.5, specials.get(1).weightMultiplier());
    }
}
