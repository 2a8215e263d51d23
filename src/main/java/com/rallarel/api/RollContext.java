/*
 * Holds the optional level, player, position, random source and item stack that a conditional tier
 * roll may consult, and answers the ConditionContext queries (biome, biome tag, dimension, night,
 * player level and held item tier) from them. Instances come only from the static factories,
 * because the constructor is private, and the with methods return new copies instead of changing
 * this one. Each query returns an empty Optional, an empty OptionalInt or false when a reference
 * it needs is null, so conditions can run with no world at all.
 */
package com.rallarel.api;

import com.rallarel.core.condition.ConditionContext;
import com.rallarel.nbt.TierNbt;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Immutable bag of optional world/entity references for weighted conditional rolling.
 */
public final class RollContext implements ConditionContext {
    private final Level level;
    private final Player player;
    private final BlockPos pos;
    private final RandomSource random;
    private final ItemStack stack;

    private RollContext(Level level, Player player, BlockPos pos, RandomSource random, ItemStack stack) {
        this.level = level;
        this.player = player;
        this.pos = pos;
        this.random = random;
        // A null stack, or one that fails the m_41619_ check, is stored as null, so itemStack()
        // reports it as absent.
        this.stack = stack != null && !stack.m_41619_() ? stack : null;
    }

    /** Context without world references, using a fresh random source. */
    public static RollContext empty() {
        return new RollContext(null, null, null, RandomSource.m_216327_(), null);
    }

    public static RollContext of(Player player) {
        if (player == null) {
            return empty();
        }
        // Level, position and random source all come from the player, so the roll draws from the
        // player's own random source.
        return new RollContext(player.m_9236_(), player, player.m_20183_(), player.m_217043_(), null);
    }

    public static RollContext of(Level level, BlockPos pos) {
        return new RollContext(level, null, pos, RandomSource.m_216327_(), null);
    }

    public static RollContext of(Level level, Player player, BlockPos pos, RandomSource random) {
        // The random source falls back in order: the one given, then the player's, then a new one
        // from RandomSource.m_216327_.
        RandomSource rng = random != null ? random : (player != null ? player.m_217043_() : RandomSource.m_216327_());
        return new RollContext(level, player, pos, rng, null);
    }

    public static RollContext fromNullable(Level level, Player player, BlockPos pos, RandomSource random) {
        // With no level, player or position, a given random source is kept and empty() supplies a
        // new one otherwise. Any other mix goes to the four-argument of, which applies the same
        // random fallback.
        if (level == null && player == null && pos == null) {
            return random != null ? of(null, null, null, random) : empty();
        }
        return of(level, player, pos, random);
    }

    /** Resolves level, position, player and random source from a loot context. */
    public static RollContext fromLootContext(LootContext lootContext) {
        if (lootContext == null) {
            return empty();
        }
        Level level = lootContext.m_78952_();
        RandomSource random = lootContext.m_230907_();
        BlockPos pos = resolvePos(lootContext);
        Player player = resolvePlayer(lootContext);
        return of(level, player, pos, random);
    }

    /**
     * Prefers the f_81460_ origin, converted through BlockPos.m_274446_, and otherwise uses the
     * position of the f_81455_ entity. Returns null when neither parameter is set.
     */
    private static BlockPos resolvePos(LootContext lootContext) {
        Vec3 origin = lootContext.m_78953_(LootContextParams.f_81460_);
        if (origin != null) {
            return BlockPos.m_274446_(origin);
        }
        Entity entity = lootContext.m_78953_(LootContextParams.f_81455_);
        if (entity != null) {
            return entity.m_20183_();
        }
        return null;
    }

    /**
     * Checks the f_81455_ entity first and then the f_81458_ entity, and returns the first one
     * that is a Player. A non-player in the first slot does not stop the second check.
     */
    private static Player resolvePlayer(LootContext lootContext) {
        Entity entity = lootContext.m_78953_(LootContextParams.f_81455_);
        if (entity instanceof Player player) {
            return player;
        }
        entity = lootContext.m_78953_(LootContextParams.f_81458_);
        if (entity instanceof Player killer) {
            return killer;
        }
        return null;
    }

    /**
     * A null argument keeps the current random source, so the copy never loses the random it had.
     */
    public RollContext withRandom(RandomSource random) {
        return new RollContext(level, player, pos, random != null ? random : this.random, stack);
    }

    /**
     * The new stack goes through the constructor filter, so passing null or a stack that fails
     * m_41619_ clears the stored stack.
     */
    public RollContext withStack(ItemStack stack) {
        return new RollContext(level, player, pos, random, stack);
    }

    public RandomSource random() {
        return random;
    }

    public Optional<Level> level() {
        return Optional.ofNullable(level);
    }

    public Optional<Player> player() {
        return Optional.ofNullable(player);
    }

    public Optional<BlockPos> pos() {
        return Optional.ofNullable(pos);
    }

    @Override
    public Optional<ItemStack> itemStack() {
        return Optional.ofNullable(stack);
    }

    @Override
    public Optional<ResourceLocation> biome() {
        if (level == null || pos == null) {
            return Optional.empty();
        }
        // Looks up the biome holder at pos and maps its resource key to that key's location. The
        // result is empty when the m_203543_ Optional is empty.
        return level.m_204166_(pos).m_203543_().map(key -> key.m_135782_());
    }

    @Override
    public boolean isBiomeInTag(ResourceLocation tagId) {
        if (level == null || pos == null) {
            return false;
        }
        // Builds the tag key under the biome registry on every call, from whatever tagId the
        // caller passes.
        TagKey<Biome> tag = TagKey.m_203882_(Registries.f_256952_, tagId);
        return level.m_204166_(pos).m_203656_(tag);
    }

    @Override
    public Optional<ResourceLocation> dimension() {
        if (level == null) {
            return Optional.empty();
        }
        return Optional.of(level.m_46472_().m_135782_());
    }

    @Override
    public Optional<Boolean> isNight() {
        if (level == null) {
            return Optional.empty();
        }
        // Day time is reduced modulo 24000 and counts as night from 13000 to 23000 inclusive. For
        // example, 37500 gives 13500, which is night, and 24000 gives 0, which is not. A negative
        // value stays negative after %, so it reads as day.
        long dayTime = level.m_46468_() % 24000L;
        return Optional.of(dayTime >= 13000L && dayTime <= 23000L);
    }

    @Override
    public OptionalInt playerLevel() {
        if (player == null) {
            return OptionalInt.empty();
        }
        // Reads the player's f_36078_ field directly.
        return OptionalInt.of(player.f_36078_);
    }

    @Override
    public Optional<String> heldItemTier() {
        if (player == null) {
            return Optional.empty();
        }
        // Only the player's m_21205_ stack is inspected here; the context's own stack is not used.
        return readTierPathFromStack(player.m_21205_());
    }

    /**
     * Walks from the root tag to the TierNbt.ROOT_KEY compound and then to the TierNbt.TIER_KEY
     * string. It returns empty at the first step that is missing or has the wrong tag type.
     */
    private static Optional<String> readTierPathFromStack(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return Optional.empty();
        }
        CompoundTag root = stack.m_41783_();
        // 10 = compound tag type
        if (root == null || !root.m_128425_(TierNbt.ROOT_KEY, 10)) {
            return Optional.empty();
        }
        CompoundTag tierTag = root.m_128469_(TierNbt.ROOT_KEY);
        // 8 = string tag type
        if (!tierTag.m_128425_(TierNbt.TIER_KEY, 8)) {
            return Optional.empty();
        }
        String value = tierTag.m_128461_(TierNbt.TIER_KEY);
        // A blank tier string counts as no tier.
        return value.isBlank() ? Optional.empty() : Optional.of(value);
    }
}
