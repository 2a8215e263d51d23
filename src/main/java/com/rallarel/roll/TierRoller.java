package com.rallarel.roll;

import com.rallarel.api.RollContext;
import com.rallarel.api.TriggerType;
import com.rallarel.api.event.TierRollEvent;
import com.rallarel.core.Tier;
import com.rallarel.core.condition.ConditionContext;
import com.rallarel.core.condition.SpecialCondition;
import com.rallarel.registry.TierRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Core roll implementation.
 *
 * Algorithm:
 * 1. Filter candidates by their conditions
 * 2. Fire cancellable TierRollEvent (external mods can add/remove/force tiers)
 * 3. Always-tiers: pick first, skip weighting
 * 4. Group candidates by exclusiveGroup
 * 5. If only one group → roll within that group normally
 * 6. If multiple groups → pick the group with highest total effective weight, then roll within
 * 7. All weights have specialCondition multipliers applied first
 */
public final class TierRoller {

    private TierRoller() {}

    public static Optional<Tier> roll(
            ItemStack stack,
            TriggerType trigger,
            TierRegistry registry,
            RollContext ctx) {
        // Empty stacks never roll.
        if (stack.m_41619_()) return Optional.empty();
        Item item = stack.m_41720_();

        List<Tier> eligible = registry.getEligibleTiers(item, trigger);
        if (eligible.isEmpty()) return Optional.empty();

        RollContext stackCtx = ctx.withStack(stack);
        List<Tier> byConditions = filterByConditions(eligible, stackCtx);
        if (byConditions.isEmpty()) return Optional.empty();

        // Conditions run before the event. Listeners see only passing tiers, and any tiers they
        // add skip both the eligibility and condition filters. The always, group and weight rules
        // below still apply to them.
        List<Tier> afterEvent =
                fireRollEvent(stack, trigger, stackCtx, byConditions);
        if (afterEvent.isEmpty()) return Optional.empty();

        return rollFromCandidates(afterEvent, stackCtx, ctx.random());
    }

    /**
     * Fires TierRollEvent on the logical server, singleplayer included, and lets listeners adjust
     * the candidate list. A remote client always uses the already-filtered candidates.
     */
    private static List<Tier> fireRollEvent(
            ItemStack stack,
            TriggerType trigger,
            RollContext ctx,
            List<Tier> candidates) {
        // With no server running here, listeners are never consulted.
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return candidates;
        }
        TierRollEvent event = new TierRollEvent(
                stack, trigger, ctx, candidates);
        // A cancelled event yields only the forced tier, or nothing. That tier still goes through
        // rollFromCandidates, so it needs positive weight unless it is an always-tier.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            // Cancelled: no normal roll, forcedTier may override
            return event.getForcedTier().map(List::of).orElse(List.of());
        }
        // Copied so the rest of the roll does not share the listener's list.
        return new ArrayList<>(event.getCandidates());
    }

    /**
     * Rolls from a pre-filtered candidate list using standard group/weight logic.
     */
    static Optional<Tier> rollFromCandidates(
            List<Tier> candidates,
            ConditionContext ctx,
            RandomSource random) {
        if (candidates.isEmpty()) return Optional.empty();

        List<Tier> alwaysTiers = candidates.stream()
                .filter(t -> t.behavior().always())
                .toList();
        // The first always-tier in candidate order wins, ignoring weights and groups.
        if (!alwaysTiers.isEmpty()) {
            return Optional.of(alwaysTiers.get(0));
        }

        Map<String, List<Tier>> byGroup = groupCandidates(candidates);

        if (byGroup.size() == 1) {
            return weightedPick(byGroup.values().iterator().next(), ctx, random);
        }

        // Multiple groups: pick the group winner first, then roll within it.
        String bestGroup = null;
        // Starting at -1 lets a zero-total group win. Because the test is strict, ties keep the
        // earliest group. For example, totals A=3 and B=5 pick B, and A's tiers are never rolled.
        double bestTotal = -1.0D;
        for (Map.Entry<String, List<Tier>> entry : byGroup.entrySet()) {
            double total = entry.getValue().stream()
                    .mapToDouble(t -> effectiveWeight(t, ctx))
                    .sum();
            if (total > bestTotal) {
                bestTotal = total;
                bestGroup = entry.getKey();
            }
        }
        if (bestGroup != null) {
            return weightedPick(byGroup.get(bestGroup), ctx, random);
        }
        // Reached only when every group total is at most -1 or NaN.
        return weightedPick(candidates, ctx, random);
    }

    static double effectiveWeight(Tier tier, ConditionContext ctx) {
        // Matching multipliers compound. Weight 10 with matches of ×2 and ×0.5 stays 10.
        double w = tier.behavior().weight();
        for (SpecialCondition special : tier.behavior().specialConditions()) {
            if (special.condition().test(ctx)) {
                w *= special.weightMultiplier();
            }
        }
        return w;
    }

    private static List<Tier> filterByConditions(List<Tier> tiers, ConditionContext ctx) {
        List<Tier> result = new ArrayList<>();
        for (Tier t : tiers) {
            if (t.behavior().conditions().test(ctx)) {
                result.add(t);
            }
        }
        return result;
    }

    private static Map<String, List<Tier>> groupCandidates(List<Tier> candidates) {
        // Insertion order decides ties between groups.
        Map<String, List<Tier>> grouped = new LinkedHashMap<>();
        for (Tier t : candidates) {
            String group = t.behavior().exclusiveGroup();
            // Null and blank groups share one key. A tier naming "__ungrouped__" explicitly joins
            // them.
            String key = (group == null || group.isBlank()) ? "__ungrouped__" : group;
            grouped.computeIfAbsent(key, k -> new ArrayList<>()).add(t);
        }
        return grouped;
    }

    private static Optional<Tier> weightedPick(
            List<Tier> candidates,
            ConditionContext ctx,
            RandomSource random) {
        double totalWeight = candidates.stream()
                .mapToDouble(t -> effectiveWeight(t, ctx))
                .sum();
        // A zero total gives no tier even when candidates exist.
        if (totalWeight <= 0) return Optional.empty();

        double roll = random.m_188500_() * totalWeight;
        double cumulative = 0.0D;
        for (Tier t : candidates) {
            // Conditions are re-tested here, so they must give the same answer as when the total
            // was computed. Each tier owns a slice as wide as its weight: with weights 1 and 3, a
            // roll of 2.5 picks the second.
            cumulative += effectiveWeight(t, ctx);
            if (roll < cumulative) {
                return Optional.of(t);
            }
        }
        // Floating-point edge: return last
        return Optional.of(candidates.get(candidates.size() - 1));
    }
}
