/*
 * Checks how tier definitions are combined along their inherit chains. The helper parses JSON with
 * TierJson, passes the definitions to TierInheritanceResolver.resolve and indexes the resulting
 * tiers by id path. The cases show which parts a child replaces, adds, overrides, unions, appends
 * or merges, what a root tier gets by default, and which tiers are dropped.
 */
package com.rallarel.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.rallarel.api.TriggerType;
import com.rallarel.core.Tier;
import com.rallarel.core.condition.ConditionContext;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class TierInheritanceResolverTest {
    static Map<String, Tier> resolve(String json) {
        // Collectors.toMap throws on a repeated key, so this also requires the resolver to return
        // at most one tier per id path.
        return TierInheritanceResolver.resolve(TierJson.parseTierDefinitionsFromElement(JsonParser.parseString(json), "test.json"))
                .stream().collect(Collectors.toMap(Tier::idPath, Function.identity()));
    }

    @Test
    void aChildReplacesAddsOverridesUnionsAppendsAndMerges() {
        // The chain is child to parent to grand, and it resolves even though the child is listed
        // before the parent it inherits from.
        Tier child = resolve("""
                [{"id": "grand", "display": {"name": "Grand", "baseColor": "#010203"}, "assignment": {"allowItems": ["stick"]},
                  "behavior": {"weight": 5, "exclusiveGroup": "g", "always": true, "triggers": ["ITEM_CRAFTED"],
                               "conditions": {"isNight": true}, "specialConditions": [{"condition": {"isNight": true}, "weightMultiplier": 2}]},
                  "effects": {"attributeModifiers": [{"attribute": "generic.armor", "amount": 1}, {"attribute": "generic.luck", "amount": 1}],
                              "visual": {"particles": ["a", "b"]}}},
                 {"id": "child", "inherit": "parent", "display": {"name": "Child"}, "assignment": {"allowMods": ["othermod"]},
                  "behavior": {"weight": 9, "triggers": ["BLOCK_BREAK"], "specialConditions": [{"condition": {"isNight": false}}]},
                  "effects": {"attributeModifiers": [{"attribute": "generic.luck", "amount": 7}], "visual": {"glint": true, "particles": ["b", "c"]}}},
                 {"id": "parent", "inherit": "grand", "behavior": {"exclusiveGroup": "h", "conditions": {"isNight": false}}}]""").get("child");
        assertEquals("Child", child.display().name());
        // The child's display block replaces the inherited one whole, so baseColor falls back to
        // 0xFFFFFF rather than grand's #010203.
        assertEquals(0xFFFFFF, child.display().baseColor());
        // Assignment lists are taken per field: allowItems comes from grand and allowMods from the
        // child.
        assertEquals(Set.of(new ResourceLocation("stick")), child.assignment().allowItems());
        assertEquals(Set.of("othermod"), child.assignment().allowMods());
        // Scalars take the nearest value: weight 9 from the child, group "h" from the parent over
        // grand's "g", and always true from grand.
        assertEquals(9, child.behavior().weight());
        assertEquals("h", child.behavior().exclusiveGroup());
        assertTrue(child.behavior().always());
        assertEquals(Set.of(TriggerType.ITEM_CRAFTED, TriggerType.BLOCK_BREAK), child.behavior().triggers());
        // The parent's isNight false replaces grand's isNight true rather than being combined with
        // it, so a daytime context passes.
        assertTrue(child.behavior().conditions().test(new ConditionContext() {
            public java.util.Optional<Boolean> isNight() {
                return java.util.Optional.of(false);
            }
        }));
        // Special conditions are appended, grand's first (2.0) and then the child's with the
        // default 1.0.
        assertEquals(List.of(2.0, 1.0), child.behavior().specialConditions().stream().map(s -> s.weightMultiplier()).toList());
        // Modifiers merge by attribute: armor stays, luck keeps its place but takes the child's
        // amount 7, and particles union in order without repeating "b".
        assertEquals(List.of("generic.armor", "generic.luck"),
                child.effects().attributeModifiers().stream().map(m -> m.attributeId().m_135815_()).toList());
        assertEquals(7.0, child.effects().attributeModifiers().get(1).amount());
        assertEquals(List.of("a", "b", "c"), child.effects().visual().particles());
        assertTrue(child.effects().visual().glint());
    }

    @Test
    void aRootTakesDefaults() {
        // With no inherit and no display, the name falls back to the id path and the shadow color
        // to 0x555555.
        Tier root = resolve("{\"id\": \"root\"}").get("root");
        assertEquals("root", root.display().name());
        assertEquals(0x555555, root.display().shadowColor());
        assertEquals(0, root.behavior().weight());
        assertTrue(root.effects().isEmpty());
        // A later definition of the same id replaces the earlier one.
        List<Tier> twice = TierInheritanceResolver.resolve(List.of(
                TierJson.parseTierDefinition(JsonParser.parseString("{\"id\": \"root\"}").getAsJsonObject(), "a.json"),
                TierJson.parseTierDefinition(JsonParser.parseString("{\"id\": \"root\", \"display\": {\"name\": \"Later\"}}").getAsJsonObject(), "b.json")));
        assertEquals(List.of("Later"), twice.stream().map(t -> t.display().name()).toList());
    }

    @Test
    void cyclesAndUnknownParentsAreDroppedWithTheirChildren() {
        // The a/b cycle, c which inherits from it, orphan with an unknown parent and grandchild of
        // orphan are all dropped, leaving only fine.
        Map<String, Tier> tiers = resolve("""
                [{"id": "a", "inherit": "b"}, {"id": "b", "inherit": "a"}, {"id": "c", "inherit": "a"},
                 {"id": "orphan", "inherit": "nobody"}, {"id": "grandchild", "inherit": "orphan"}, {"id": "fine"}]""");
        assertEquals(Set.of("fine"), tiers.keySet());
        assertFalse(tiers.containsKey("grandchild"));
    }
}
