package com.rallarel.api.event;

import com.rallarel.core.Tier;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted after a tier and its effects were written to a stack.
 */
public class TierAssignedEvent extends Event {
    private final ItemStack stack;
    private final Tier tier;

    public TierAssignedEvent(ItemStack stack, Tier tier) {
        this.stack = stack;
        this.tier = tier;
    }

    public ItemStack getStack() {
        return stack;
    }

    public Tier getTier() {
        return tier;
    }
}
