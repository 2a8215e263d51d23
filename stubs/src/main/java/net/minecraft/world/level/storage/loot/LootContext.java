// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** What a loot table is rolled with: the level, a random source and the parameters that are set. */
public class LootContext {
    private final Level level;
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;

    public LootContext(Level level, RandomSource random, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.random = random;
        this.params = Map.copyOf(params);
    }

    /** getLevel */
    public Level m_78952_() {
        return level;
    }

    /** getRandom */
    public RandomSource m_230907_() {
        return random;
    }

    /** hasParam */
    public boolean m_78936_(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    /** getParam: throws when it is not set */
    public <T> T m_165124_(LootContextParam<T> param) {
        T value = m_78953_(param);
        if (value == null) {
            throw new NoSuchElementException(param.name().toString());
        }
        return value;
    }

    /** getParamOrNull */
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) {
        return (T) params.get(param);
    }
}
