package com.rallarel.core.effect;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * One enchantment entry contributed by a tier. Applied with the given level (at least 1) when
 * the tier is set on a stack; if {@link #allowUnsafe()} is false the enchantment only applies
 * when {@code Enchantment.canEnchant(stack)} is true, otherwise it is applied regardless.
 */
public final class TierEnchantmentEffect {

    private final ResourceLocation enchantmentId;
    private final int level;
    private final boolean allowUnsafe;

    public TierEnchantmentEffect(ResourceLocation enchantmentId, int level, boolean allowUnsafe) {
        this.enchantmentId = Objects.requireNonNull(enchantmentId, "enchantmentId");
        // A level below 1 is raised to 1; for example 0 or -3 becomes 1.
        this.level = Math.max(1, level);
        this.allowUnsafe = allowUnsafe;
    }

    public ResourceLocation enchantmentId() {
        return enchantmentId;
    }

    public int level() {
        return level;
    }

    public boolean allowUnsafe() {
        return allowUnsafe;
    }
}
