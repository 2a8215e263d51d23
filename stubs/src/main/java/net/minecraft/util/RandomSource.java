// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
    /** A new random source. */
    static RandomSource m_216327_() {
        return new Random()::nextDouble;
    }

    /** The next double in [0, 1). */
    double m_188500_();
}
