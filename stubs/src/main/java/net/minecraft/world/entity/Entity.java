// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final BlockPos pos;
    private final RandomSource random = RandomSource.m_216327_();

    public Entity(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return pos;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }
}
