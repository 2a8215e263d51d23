/*
 * Checks how effects merge when a tier builds on another. Attribute modifiers are matched by
 * attribute and slot and enchantments by id; a match is replaced where it stands and anything new
 * is appended, while custom effects are appended. Merging with an empty side returns the other
 * instance itself. Visual effects append only particles not already present and keep glint if
 * either side has it.
 */
package com.rallarel.core.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.junit.jupiter.api.Test;

class TierEffectsTest {
    static TierAttributeModifier modifier(String attribute, String slot, double amount) {
        return new TierAttributeModifier(new ResourceLocation(attribute), AttributeModifier.Operation.ADDITION, amount, Optional.ofNullable(slot));
    }

    static TierEnchantmentEffect enchantment(String id, int level) {
        return new TierEnchantmentEffect(new ResourceLocation(id), level, false);
    }

    @Test
    void mergeReplacesInPlaceByAttributeAndSlotAndById() {
        TierEffects base = new TierEffects(List.of(modifier("armor", null, 1), modifier("speed", "head", 1), modifier("speed", null, 1)),
                List.of(enchantment("sharpness", 1), enchantment("unbreaking", 1)), null,
                List.of(new TierCustomEffect(new ResourceLocation("demo:a"), null)));
        TierEffects overlay = new TierEffects(List.of(modifier("speed", "head", 5), modifier("luck", null, 1)),
                List.of(enchantment("sharpness", 4)), null, List.of(new TierCustomEffect(new ResourceLocation("demo:b"), null)));
        TierEffects merged = base.merge(overlay);
        // speed|head is replaced by 5.0 in its place, speed with no slot is a different key and
        // stays 1.0, and luck is new, so it goes last.
        assertEquals(List.of("armor|any|1.0", "speed|head|5.0", "speed|any|1.0", "luck|any|1.0"), merged.attributeModifiers().stream()
                .map(m -> m.attributeId().m_135815_() + "|" + m.slot().orElse("any") + "|" + m.amount()).toList());
        // sharpness 1 is replaced by 4 at the front, and unbreaking keeps 1.
        assertEquals(List.of(4, 1), merged.enchantments().stream().map(TierEnchantmentEffect::level).toList());
        assertEquals(2, merged.custom().size());
        assertSame(base, base.merge(TierEffects.empty()));
        assertSame(overlay, TierEffects.empty().merge(overlay));
    }

    @Test
    void visualMergeUnionsParticlesInOrderAndKeepsGlint() {
        TierVisualEffects base = new TierVisualEffects(true, List.of("a", "b", "a"));
        TierVisualEffects merged = base.merge(new TierVisualEffects(false, List.of("b", "c")));
        // The base's duplicate "a" stays, "b" is already present and is dropped, and "c" is
        // appended.
        assertEquals(List.of("a", "b", "a", "c"), merged.particles());
        assertTrue(merged.glint());
        // Glint from the overlay alone is enough.
        assertTrue(new TierVisualEffects(false, List.of()).merge(new TierVisualEffects(true, List.of())).glint());
    }
}
