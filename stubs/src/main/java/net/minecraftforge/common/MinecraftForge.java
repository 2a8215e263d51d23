// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game's event bus (the FORGE bus). */
    public static final IEventBus EVENT_BUS = new IEventBus();

    private MinecraftForge() {
    }
}
