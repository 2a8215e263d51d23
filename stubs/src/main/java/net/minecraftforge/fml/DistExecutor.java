// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** Runs the work only on the named side. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> work) {
        if (FMLEnvironment.dist == dist) {
            work.get().run();
        }
    }
}
