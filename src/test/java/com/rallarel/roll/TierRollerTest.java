/*
 * Checks how TierRoller picks a tier: always-on tiers first, then the exclusive group with the
 * highest total weight, then a weighted pick within it. Special condition multipliers and
 * TierRollEvent listeners can change the outcome. Tiers come from one helper with the ITEM_CRAFTED
 * trigger, and rolls use a fixed random value so each slice can be traced. A static subscriber
 * forwards every roll event to the replaceable onRoll hook, which one test swaps and restores.
 */
package com.rallarel.roll;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rallarel.api.RollContext;
import com.rallarel.api.TierAPI;
import com.rallarel.api.TriggerType;
import com.rallarel.api.event.TierRollEvent;
import com.rallarel.config.TierConfig;
import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierBehavior;
import com.rallarel.core.TierDisplay;
import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.SpecialCondition;
import com.rallarel.load.TierLoader;
import com.rallarel.nbt.TierNbt;
import com.rallarel.registry.TierRegistry;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

public class TierRollerTest {
    static final RollContext CTX = RollContext.empty();
    static final Item SWORD = ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword"));
    /**
     * Swapped by a test to act on the event, and reset to a no-op afterwards.
     */
    static Consumer<TierRollEvent> onRoll = event -> { };

    static {
        // Registers the static subscriber below so each TierRollEvent posted on the bus reaches
        // onRoll.
        MinecraftForge.EVENT_BUS.register(TierRollerTest.class);
    }

    @SubscribeEvent
    public static void roll(TierRollEvent event) {
        onRoll.accept(event);
    }

    static Tier tier(String id, boolean always, int weight, String group, SpecialCondition... specials) {
        return new Tier(new ResourceLocation("tiermod", id), Optional.empty(), new TierDisplay(id, "", 0, 0), TierAssignment.empty(),
                new TierBehavior(always, weight, group, Set.of(TriggerType.ITEM_CRAFTED), null, List.of(specials)), null);
    }

    static Optional<Tier> pick(double random, Tier... candidates) {
        return TierRoller.rollFromCandidates(List.of(candidates), CTX, () -> random);
    }

    static TierRegistry registryOf(Tier... tiers) {
        // Each tier is indexed under SWORD and ITEM_CRAFTED in argument order, which fixes the
        // order of weight slices.
        TierRegistry.Builder builder = TierRegistry.builder().putItemIndex(SWORD, List.of(tiers))
                .putTriggerIndex(TriggerType.ITEM_CRAFTED, List.of(tiers));
        for (Tier tier : tiers) {
            builder.putTier(tier);
        }
        return builder.build();
    }

    @Test
    void theFirstAlwaysTierWins() {
        Tier heavy = tier("heavy", false, 100, null);
        Tier first = tier("first", true, 0, null);
        // An always-on tier beats any weight, and among always-on tiers the first listed wins,
        // even at weight 0.
        assertEquals(Optional.of(first), pick(0.0, heavy, first, tier("second", true, 5, null)));
    }

    @Test
    void theGroupWithTheHighestTotalWinsThenWeightsPickBySlice() {
        Tier a = tier("a", false, 3, "A");
        Tier b1 = tier("b1", false, 1, "B");
        Tier b3 = tier("b3", false, 3, "B");
        // Group A totals 3 and B totals 4, so B is chosen; its slices are 0 to 1 for b1 and 1 to 4
        // for b3, so 0.24 × 4 = 0.96 gives b1 and 0.26 × 4 = 1.04 gives b3.
        assertEquals(Optional.of(b1), pick(0.0, a, b1, b3));
        assertEquals(Optional.of(b1), pick(0.24, a, b1, b3));
        assertEquals(Optional.of(b3), pick(0.26, a, b1, b3));
        // Equal totals keep the earlier group.
        assertEquals(Optional.of(a), pick(0.9, a, tier("c", false, 3, "C")));
    }

    @Test
    void specialMultipliersCompoundAndAZeroTotalGivesNone() {
        Tier special = tier("s", false, 10, null, new SpecialCondition(Condition.ALWAYS, 2),
                new SpecialCondition(Condition.ALWAYS, 3), new SpecialCondition(Condition.NEVER, 5));
        // Passing multipliers compound, 10 × 2 × 3 = 60, and the NEVER multiplier 5 is not
        // applied.
        assertEquals(60.0, TierRoller.effectiveWeight(special, CTX));
        // Weights of 0 and -3, or 10 times a multiplier of 0, leave no positive total, so no tier
        // is picked.
        assertEquals(Optional.empty(), pick(0.5, tier("z1", false, 0, null), tier("z2", false, -3, null)));
        assertEquals(Optional.empty(), pick(0.5, tier("z3", false, 10, null, new SpecialCondition(Condition.ALWAYS, 0))));
        // A multiplier that tests the rolled stack counts in a full roll.
        Tier forStacks = tier("for_stacks", false, 1, null, new SpecialCondition(ctx -> ctx.itemStack().isPresent(), 100));
        // The roll puts the stack into the context, so forStacks weighs 100 against plain's 1; 0.5
        // × 101 = 50.5 falls in its 0 to 100 slice.
        assertEquals(Optional.of(forStacks), TierRoller.roll(new ItemStack(SWORD), TriggerType.ITEM_CRAFTED,
                registryOf(forStacks, tier("plain", false, 1, null)), CTX.withRandom(() -> 0.5)));
    }

    @Test
    void aCancelledRollEventGivesTheForcedTierOrNone() {
        Tier common = tier("common", false, 10, null);
        Tier forced = tier("forced", false, 1, null);
        TierRegistry registry = registryOf(common);
        // The server is cleared again in finally so later tests see none.
        ServerLifecycleHooks.setCurrentServer(new MinecraftServer(new File(".")));
        try {
            // A forced tier is returned though it is not in the registry.
            onRoll = event -> event.setForcedTier(forced);
            assertEquals(Optional.of(forced), TierRoller.roll(new ItemStack(SWORD), TriggerType.ITEM_CRAFTED, registry, CTX));
            onRoll = event -> event.setCanceled(true);
            assertEquals(Optional.empty(), TierRoller.roll(new ItemStack(SWORD), TriggerType.ITEM_CRAFTED, registry, CTX));
            onRoll = event -> event.getCandidates().add(forced);
            // Added to the candidates, forced gets the slice 10 to 11 of 11; 0.99 × 11 = 10.89
            // picks it.
            assertEquals(Optional.of(forced), TierRoller.roll(new ItemStack(SWORD), TriggerType.ITEM_CRAFTED, registry, CTX.withRandom(() -> 0.99)));
        } finally {
            onRoll = event -> { };
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }

    @Test
    void keepExistingTierOnRollDecidesWhetherATieredStackRollsAgain() {
        Tier old = tier("old", false, 1, null);
        Tier fresh = tier("fresh", true, 1, null);
        TierLoader.setRegistry(registryOf(old, fresh));
        ItemStack stack = new ItemStack(SWORD);
        TierNbt.setTier(stack, old);
        TierConfig.keepExistingTierOnRoll = true;
        // With the flag on the existing tier is kept; with it off the stack rolls again, the
        // always-on fresh wins and is written to the stack.
        assertEquals(Optional.of(old), TierAPI.rollTier(stack, TriggerType.ITEM_CRAFTED));
        TierConfig.keepExistingTierOnRoll = false;
        assertEquals(Optional.of(fresh), TierAPI.rollTier(stack, TriggerType.ITEM_CRAFTED));
        assertEquals(Optional.of("fresh"), TierNbt.getTierId(stack));
    }
}
