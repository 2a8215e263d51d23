/*
 * Immutable holder of the stack, tier and custom effect entry a CustomEffectHandler receives. The
 * constructor rejects any null with a NullPointerException naming the field.
 */
package com.rallarel.effect;

import com.rallarel.core.Tier;
import com.rallarel.core.effect.TierCustomEffect;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

/** Context passed to a {@link CustomEffectHandler}. */
public final class CustomEffectContext {

    /**
     * The reference passed in is stored as is, so handler changes to it reach the caller's stack.
     */
    private final ItemStack stack;
    private final Tier tier;
    private final TierCustomEffect effect;

    public CustomEffectContext(ItemStack stack, Tier tier, TierCustomEffect effect) {
        this.stack = Objects.requireNonNull(stack, "stack");
        this.tier = Objects.requireNonNull(tier, "tier");
        this.effect = Objects.requireNonNull(effect, "effect");
    }

    public ItemStack stack() {
        return stack;
    }

    public Tier tier() {
        return tier;
    }

    public TierCustomEffect effect() {
        return effect;
    }
}
