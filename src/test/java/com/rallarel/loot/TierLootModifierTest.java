/*
 * Checks how TierLootModifier picks a trigger from a loot context, how RollContext reads position,
 * player and random from one, and how TierLootHelper rolls or sets tiers on stacks. Contexts are
 * built from alternating parameter and value arguments on a shared level, with a random supplier
 * that always returns 0.5. The helper test installs its own registry through
 * TierLoader.setRegistry.
 */
package com.rallarel.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.rallarel.api.RollContext;
import com.rallarel.api.TierLootHelper;
import com.rallarel.api.TriggerType;
import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierBehavior;
import com.rallarel.core.TierDisplay;
import com.rallarel.load.TierLoader;
import com.rallarel.nbt.TierNbt;
import com.rallarel.registry.TierRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class TierLootModifierTest {
    static final Level LEVEL = new Level(false);
    /**
     * The block positions 1,2,3 and 7,8,9 are what the position fallback checks below expect.
     */
    static final ServerPlayer PLAYER = new ServerPlayer(LEVEL, new BlockPos(1, 2, 3));
    static final LivingEntity ZOMBIE = new LivingEntity(LEVEL, new BlockPos(7, 8, 9));
    static final ItemStack ROD = stack("fishing_rod");
    static final BlockState STONE = new BlockState(new ResourceLocation("stone"));

    static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    /**
     * Arguments alternate parameter and value; an odd count would read past the array end and
     * throw.
     */
    static LootContext context(Object... params) {
        Map<LootContextParam<?>, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put((LootContextParam<?>) params[i], params[i + 1]);
        }
        // The fixed random 0.5 is read back in the roll context test.
        return new LootContext(LEVEL, () -> 0.5, map);
    }

    @Test
    void resolveTriggerAndItsSkipRules() {
        // The block state with the fishing rod gives BLOCK_BREAK; the block state alone gives
        // ITEM_LOOTED.
        assertEquals(TriggerType.BLOCK_BREAK, TierLootModifier.resolveTrigger(context(LootContextParams.f_81461_, STONE, LootContextParams.f_81463_, ROD)));
        assertEquals(TriggerType.ITEM_LOOTED, TierLootModifier.resolveTrigger(context(LootContextParams.f_81461_, STONE)));
        // The rod with the player as entity is skipped, while a stick alone counts as looted, so
        // the rod stack matters.
        assertNull(TierLootModifier.resolveTrigger(context(LootContextParams.f_81463_, ROD, LootContextParams.f_81455_, PLAYER)));
        assertEquals(TriggerType.ITEM_LOOTED, TierLootModifier.resolveTrigger(context(LootContextParams.f_81463_, stack("stick"))));
        // The player under f_81458_ alone and a zombie entity are skipped; a player or plain
        // entity gives ITEM_LOOTED, and a null context gives null.
        assertNull(TierLootModifier.resolveTrigger(context(LootContextParams.f_81458_, PLAYER)));
        assertNull(TierLootModifier.resolveTrigger(context(LootContextParams.f_81455_, ZOMBIE)));
        assertEquals(TriggerType.ITEM_LOOTED, TierLootModifier.resolveTrigger(context(LootContextParams.f_81455_, PLAYER)));
        assertEquals(TriggerType.ITEM_LOOTED, TierLootModifier.resolveTrigger(context(LootContextParams.f_81455_, new Entity(LEVEL, null))));
        assertNull(TierLootModifier.resolveTrigger(null));
    }

    @Test
    void rollContextFromLootContext() {
        RollContext origin = RollContext.fromLootContext(context(LootContextParams.f_81460_, new Vec3(-0.5, 64.9, 2.1),
                LootContextParams.f_81455_, ZOMBIE, LootContextParams.f_81458_, PLAYER));
        // Each coordinate is floored: -0.5 to -1, 64.9 to 64, 2.1 to 2; the player comes from
        // f_81458_ although the entity is the zombie.
        assertEquals(Optional.of(new BlockPos(-1, 64, 2)), origin.pos());
        assertEquals(Optional.of(PLAYER), origin.player());
        assertEquals(0.5, origin.random().m_188500_());
        ServerPlayer other = new ServerPlayer(LEVEL, new BlockPos(0, 0, 0));
        RollContext entity = RollContext.fromLootContext(context(LootContextParams.f_81455_, PLAYER, LootContextParams.f_81458_, other));
        // Without a position parameter the entity's block position is used, and a player entity is
        // taken over the other player.
        assertEquals(Optional.of(new BlockPos(1, 2, 3)), entity.pos());
        assertEquals(Optional.of(PLAYER), entity.player());
        // With no position and no entity the position is empty.
        assertEquals(Optional.empty(), RollContext.fromLootContext(context()).pos());
    }

    @Test
    void theLootHelperSkipsTieredStacksAndFallsBackToItemLooted() {
        Item stick = ForgeRegistries.ITEMS.getValue(new ResourceLocation("stick"));
        // Always-on with weight 1 and indexed only under ITEM_LOOTED, so any roll that falls to
        // that trigger picks it.
        Tier looted = new Tier(new ResourceLocation("tiermod:looted"), new TierDisplay("L", "", 0, 0), TierAssignment.empty(),
                new TierBehavior(true, 1, null, Set.of(TriggerType.ITEM_LOOTED), null, List.of()));
        Tier other = new Tier(new ResourceLocation("tiermod:other"), new TierDisplay("O", "", 0, 0), TierAssignment.empty(), TierBehavior.defaults());
        TierLoader.setRegistry(TierRegistry.builder().putTier(looted).putTier(other).putItemIndex(stick, List.of(looted))
                .putTriggerIndex(TriggerType.ITEM_LOOTED, List.of(looted)).build());
        ItemStack fresh = new ItemStack(stick);
        // The unknown trigger name falls back to ITEM_LOOTED, the only indexed trigger, so the
        // stack gets looted.
        TierLootHelper.rollTier(fresh, context(), "not_a_trigger");
        assertEquals(Optional.of("looted"), TierNbt.getTierId(fresh));
        ItemStack tiered = new ItemStack(stick);
        TierLootHelper.setTier(tiered, "tiermod:other");
        // The stack already has a tier, so the roll leaves "other" in place.
        TierLootHelper.rollTier(tiered, context());
        assertEquals(Optional.of("other"), TierNbt.getTierId(tiered));
        ItemStack untouched = new ItemStack(stick);
        // An id that is not a valid resource location is ignored, and the stack stays as it was,
        // as the null check below shows.
        TierLootHelper.setTier(untouched, "Not An Id");
        assertNull(untouched.m_41783_());
    }
}
