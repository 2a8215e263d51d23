package com.rallarel.api.event;

import com.rallarel.api.RollContext;
import com.rallarel.api.TriggerType;
import com.rallarel.core.Tier;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted before a roll with the tiers that passed their conditions. Listeners may add to or remove
 * from the candidates, force a tier, or cancel the roll.
 */
@Cancelable
public class TierRollEvent extends Event {
    private final ItemStack stack;
    private final TriggerType trigger;
    private final RollContext context;
    private final List<Tier> candidates;
    private Tier forcedTier;

    public TierRollEvent(ItemStack stack, TriggerType trigger, RollContext context, List<Tier> candidates) {
        this.stack = stack;
        this.trigger = trigger;
        this.context = context;
        // A mutable copy, so listeners can edit it without touching the roller's list.
        this.candidates = new ArrayList<>(candidates);
    }

    public ItemStack getStack() {
        return stack;
    }

    public TriggerType getTrigger() {
        return trigger;
    }

    public RollContext getContext() {
        return context;
    }

    public List<Tier> getCandidates() {
        return candidates;
    }

    public Optional<Tier> getForcedTier() {
        return Optional.ofNullable(forcedTier);
    }

    /**
     * Forcing a tier cancels the event, so the roll uses only that tier.
     */
    public void setForcedTier(Tier tier) {
        this.forcedTier = tier;
        setCanceled(true);
    }
}
