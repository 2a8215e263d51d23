/*
 * Immutable bundle of a tier's attribute modifiers, enchantment entries, visual effects and custom
 * effects, built so that no part is ever null. The merge method layers one bundle over another:
 * each list is keyed into an insertion-ordered map, base first and overlay second, and the visual
 * part is delegated to TierVisualEffects.merge. Equality and hashing compare all four parts by
 * value, and list order counts.
 */
package com.rallarel.core.effect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * All effects contributed by a tier: attribute modifiers, enchantments, visual effects and
 * custom effects. A tier can have empty effects.
 */
public final class TierEffects {

    /**
     * Shared empty instance that empty() returns; merge hands it back unchanged, so identity
     * checks against it can hold.
     */
    public static final TierEffects EMPTY = new TierEffects(
            List.of(),
            List.of(),
            TierVisualEffects.EMPTY,
            List.of()
    );

    private final List<TierAttributeModifier> attributeModifiers;
    private final List<TierEnchantmentEffect> enchantments;
    private final TierVisualEffects visual;
    private final List<TierCustomEffect> custom;

    public TierEffects(List<TierAttributeModifier> attributeModifiers,
                       List<TierEnchantmentEffect> enchantments,
                       TierVisualEffects visual,
                       List<TierCustomEffect> custom) {
        // A null list becomes empty; List.copyOf takes a snapshot and throws NullPointerException
        // if any element is null.
        this.attributeModifiers = attributeModifiers == null ? List.of() : List.copyOf(attributeModifiers);
        this.enchantments = enchantments == null ? List.of() : List.copyOf(enchantments);
        this.visual = visual == null ? TierVisualEffects.EMPTY : visual;
        this.custom = custom == null ? List.of() : List.copyOf(custom);
    }

    public static TierEffects empty() {
        return EMPTY;
    }

    public List<TierAttributeModifier> attributeModifiers() {
        return attributeModifiers;
    }

    public List<TierEnchantmentEffect> enchantments() {
        return enchantments;
    }

    public TierVisualEffects visual() {
        return visual;
    }

    public List<TierCustomEffect> custom() {
        return custom;
    }

    public boolean isEmpty() {
        return attributeModifiers.isEmpty()
                && enchantments.isEmpty()
                && visual.isEmpty()
                && custom.isEmpty();
    }

    /**
     * Layers {@code overlay} on top of this effects instance. Overlay modifiers with the same
     * attribute id and slot replace earlier ones; enchantments and custom effects with the same
     * id are replaced by the overlay's entry; visual effects are merged.
     */
    public TierEffects merge(TierEffects overlay) {
        // Either side being empty returns the other instance as is, with no copying; for example,
        // base.merge(EMPTY) is base itself.
        if (overlay == null || overlay.isEmpty()) {
            return this;
        }
        if (this.isEmpty()) {
            return overlay;
        }
        // Attributes: dedupe by (attributeId, slot).
        Map<String, TierAttributeModifier> attrs = new LinkedHashMap<>();
        // A replaced key keeps its first position: base [A|any, B|mainhand] with overlay
        // [B|mainhand', C|any] gives [A, B', C].
        for (TierAttributeModifier mod : attributeModifiers) {
            attrs.put(attrKey(mod), mod);
        }
        for (TierAttributeModifier mod : overlay.attributeModifiers) {
            attrs.put(attrKey(mod), mod);
        }
        // Enchantments: keep the last entry per id.
        Map<ResourceLocation, TierEnchantmentEffect> enchants = new LinkedHashMap<>();
        // Enchantment levels are not compared; the overlay entry wins even if its level is lower.
        for (TierEnchantmentEffect effect : enchantments) {
            enchants.put(effect.enchantmentId(), effect);
        }
        for (TierEnchantmentEffect effect : overlay.enchantments) {
            enchants.put(effect.enchantmentId(), effect);
        }
        // Custom: dedupe by id.
        Map<ResourceLocation, TierCustomEffect> customs = new LinkedHashMap<>();
        for (TierCustomEffect effect : custom) {
            customs.put(effect.id(), effect);
        }
        for (TierCustomEffect effect : overlay.custom) {
            customs.put(effect.id(), effect);
        }
        return new TierEffects(
                List.copyOf(attrs.values()),
                List.copyOf(enchants.values()),
                this.visual.merge(overlay.visual),
                List.copyOf(customs.values())
        );
    }

    /**
     * Uses the same id|slot scheme as stableUuid, minus the tier id. An explicit slot named "any"
     * therefore shares a key with no slot, and one replaces the other here.
     */
    private static String attrKey(TierAttributeModifier mod) {
        return mod.attributeId() + "|" + mod.slot().orElse("any");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TierEffects that)) {
            return false;
        }
        // List equality is order-sensitive, so the same entries in a different order are not
        // equal.
        return attributeModifiers.equals(that.attributeModifiers)
                && enchantments.equals(that.enchantments)
                && visual.equals(that.visual)
                && custom.equals(that.custom);
    }

    @Override
    public int hashCode() {
        return Objects.hash(attributeModifiers, enchantments, visual, custom);
    }
}
