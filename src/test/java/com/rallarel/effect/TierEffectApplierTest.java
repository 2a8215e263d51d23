/*
 * Applies tier effects parsed from JSON to real stacks and reads the result back: enchantments by
 * path and attribute modifier names in list order. The tests check that setting a tier reverts
 * only what the previous tier added, that unknown ids are skipped and an attribute id without
 * "generic." is retried with that prefix, that incompatible enchantments need allowUnsafe, and how
 * glint is shown on stacks that can and cannot take enchantments.
 */
package com.rallarel.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierBehavior;
import com.rallarel.core.TierDisplay;
import com.rallarel.load.EffectJsonParser;
import com.rallarel.nbt.TierNbt;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class TierEffectApplierTest {
    /**
     * Builds a bare tier whose only content is its effects, parsed from the given JSON.
     */
    static Tier tier(String id, String effects) {
        return new Tier(new ResourceLocation("tiermod", id), Optional.empty(), new TierDisplay(id, "", 0, 0), TierAssignment.empty(),
                TierBehavior.defaults(), EffectJsonParser.parseEffects(JsonParser.parseString(effects).getAsJsonObject(), id));
    }

    static ItemStack stack(String item) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)));
    }

    /**
     * Keys are the enchantment path, e.g. "sharpness", so the maps compare without namespaces.
     */
    static Map<String, Integer> enchantments(ItemStack stack) {
        return EnchantmentHelper.m_44831_(stack).entrySet().stream()
                .collect(Collectors.toMap(e -> ForgeRegistries.ENCHANTMENTS.getKey(e.getKey()).m_135815_(), Map.Entry::getValue));
    }

    static List<String> attributeNames(ItemStack stack) {
        ListTag list = stack.m_41784_().m_128437_("AttributeModifiers", 10);
        return list.stream().map(tag -> ((CompoundTag) tag).m_128461_("AttributeName")).toList();
    }

    @Test
    void aNewTierRevertsTheOldTiersEffectsAndKeepsForeignOnes() {
        ItemStack sword = stack("iron_sword");
        sword.m_41663_(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("unbreaking")), 3);
        CompoundTag foreign = new CompoundTag();
        foreign.m_128359_("AttributeName", "minecraft:generic.luck");
        ListTag modifiers = new ListTag();
        modifiers.add(foreign);
        sword.m_41784_().m_128365_("AttributeModifiers", modifiers);
        TierNbt.setTier(sword, tier("old", "{\"enchantments\": [{\"id\": \"sharpness\", \"level\": 2}],"
                + " \"attributeModifiers\": [{\"attribute\": \"generic.armor\", \"amount\": 1}]}"));
        // The sword's own unbreaking 3 stays beside the tier's sharpness 2.
        assertEquals(Map.of("unbreaking", 3, "sharpness", 2), enchantments(sword));
        // The tier's modifier is appended after the foreign luck modifier, not written over it.
        assertEquals(List.of("minecraft:generic.luck", "minecraft:generic.armor"), attributeNames(sword));
        TierNbt.setTier(sword, tier("new", "{\"attributeModifiers\": [{\"attribute\": \"generic.max_health\", \"amount\": 4}]}"));
        // Setting "new" removes "old"'s sharpness and armor but keeps both foreign entries.
        assertEquals(Map.of("unbreaking", 3), enchantments(sword));
        assertEquals(List.of("minecraft:generic.luck", "minecraft:generic.max_health"), attributeNames(sword));
        TierNbt.clearTier(sword);
        // Clearing removes the tier's max_health and still keeps luck.
        assertEquals(List.of("minecraft:generic.luck"), attributeNames(sword));
    }

    @Test
    void unknownIdsAreSkippedAndTheGenericPrefixFallsBack() {
        ItemStack sword = stack("iron_sword");
        TierEffectApplier.apply(sword, tier("t", "{\"enchantments\": [{\"id\": \"mod:nothing\"}],"
                + " \"attributeModifiers\": [{\"attribute\": \"mod:nothing\"}, {\"attribute\": \"armor\"}, {\"attribute\": \"generic.nothing\"}]}"));
        // mod:nothing is no known enchantment, so nothing is added.
        assertEquals(Map.of(), enchantments(sword));
        // A new list keeps the sword's own attack damage; the revert drops the list again.
        assertEquals(List.of("minecraft:generic.attack_damage", "minecraft:generic.armor"), attributeNames(sword));
        TierEffectApplier.clearAppliedEffects(sword);
        // The revert drops the list the applier created, so the key is gone rather than left
        // empty.
        assertFalse(sword.m_41783_().m_128441_("AttributeModifiers"));
    }

    @Test
    void allowUnsafeSkipsTheEnchantmentCheck() {
        ItemStack pickaxe = stack("iron_pickaxe");
        // Sharpness does not fit a pickaxe, so the checked path skips it.
        TierEffectApplier.apply(pickaxe, tier("safe", "{\"enchantments\": [{\"id\": \"sharpness\"}]}"));
        assertEquals(Map.of(), enchantments(pickaxe));
        TierEffectApplier.apply(pickaxe, tier("unsafe", "{\"enchantments\": [{\"id\": \"sharpness\", \"allowUnsafe\": true}]}"));
        // allowUnsafe bypasses that check; the omitted level defaults to 1.
        assertEquals(Map.of("sharpness", 1), enchantments(pickaxe));
    }

    @Test
    void glintAddsHiddenUnbreakingOrOnlyTheFlag() {
        Tier shiny = tier("shiny", "{\"visual\": {\"glint\": true}}");
        ItemStack sword = stack("iron_sword");
        TierEffectApplier.apply(sword, shiny);
        // On a sword that can take it, glint adds unbreaking 1 and hides it with HideFlags 1.
        assertEquals(Map.of("unbreaking", 1), enchantments(sword));
        assertEquals(1, sword.m_41783_().m_128451_("HideFlags"));
        assertTrue(TierEffectApplier.hasGlint(sword));
        ItemStack stick = stack("stick");
        TierEffectApplier.apply(stick, shiny);
        // A stick gets the glint mark without any enchantment.
        assertTrue(TierEffectApplier.hasGlint(stick));
        assertFalse(stick.m_41783_().m_128441_("Enchantments"));
        TierEffectApplier.clearAppliedEffects(stick);
        assertFalse(TierEffectApplier.hasGlint(stick));
        TierEffectApplier.clearAppliedEffects(sword);
        assertFalse(TierEffectApplier.hasGlint(sword));
        // Clearing removes the added enchantment and flag entirely, not just their values.
        assertNull(sword.m_41783_().get("Enchantments"));
        assertNull(sword.m_41783_().get("HideFlags"));
        // An enchantment the stack had before keeps its level.
        ItemStack worn = stack("iron_sword");
        worn.m_41663_(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("unbreaking")), 3);
        TierEffectApplier.apply(worn, shiny);
        TierEffectApplier.clearAppliedEffects(worn);
        // The earlier unbreaking 3 is neither lowered by the glint nor removed by the clear.
        assertEquals(Map.of("unbreaking", 3), enchantments(worn));
    }
}
