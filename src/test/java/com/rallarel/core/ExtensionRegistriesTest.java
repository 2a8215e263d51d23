/*
 * Exercises the two extension registries directly. Condition type names are trimmed and
 * case-folded, the first factory for a name stays, blank names and null factories are rejected and
 * a blank lookup returns empty. Custom effect handlers keep the first handler per id, and dispatch
 * calls a handler only for a custom effect with that id, passing over effects whose id has none.
 */
package com.rallarel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.ConditionFactory;
import com.rallarel.core.condition.ConditionRegistry;
import com.rallarel.core.effect.TierCustomEffect;
import com.rallarel.core.effect.TierEffects;
import com.rallarel.effect.CustomEffectHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ExtensionRegistriesTest {
    @Test
    void conditionTypesAreNormalisedAndTheFirstWins() {
        ConditionFactory first = (element, source) -> Condition.ALWAYS;
        // "  Moon_Phase " and "moon_phase" fold to the same key, so the second factory is ignored
        // and "MOON_PHASE" finds the first.
        ConditionRegistry.register("  Moon_Phase ", first);
        ConditionRegistry.register("moon_phase", (element, source) -> Condition.NEVER);
        assertEquals(Optional.of(first), ConditionRegistry.get("MOON_PHASE"));
        assertEquals(Optional.empty(), ConditionRegistry.get(" "));
        assertThrows(IllegalArgumentException.class, () -> ConditionRegistry.register(" ", first));
        assertThrows(IllegalArgumentException.class, () -> ConditionRegistry.register("x", null));
    }

    @Test
    void customEffectHandlersKeepTheFirstAndDispatchByIdOnly() {
        ResourceLocation id = new ResourceLocation("demo:glow");
        List<String> calls = new ArrayList<>();
        CustomEffectHandlers.register(id, context -> calls.add("first " + context.effect().payload().get("p")));
        // Ignored: the first handler for this id stays.
        CustomEffectHandlers.register(id, context -> calls.add("second"));
        Tier tier = new Tier(new ResourceLocation("tiermod:t"), Optional.empty(), new TierDisplay("t", "", 0, 0), TierAssignment.empty(),
                TierBehavior.defaults(), new TierEffects(null, null, null, List.of(new TierCustomEffect(id, Map.of("p", "1")),
                new TierCustomEffect(new ResourceLocation("demo:unhandled"), null))));
        CustomEffectHandlers.dispatch(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("stick"))), tier);
        // Only the first handler ran, with payload "p" set to "1"; demo:unhandled has no handler
        // and adds no call.
        assertEquals(List.of("first 1"), calls);
        assertThrows(IllegalArgumentException.class, () -> CustomEffectHandlers.register(null, context -> { }));
        assertThrows(IllegalArgumentException.class, () -> CustomEffectHandlers.register(id, null));
    }
}
