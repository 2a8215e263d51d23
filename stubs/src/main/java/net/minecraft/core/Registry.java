// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.core;

/** Marks the type of a registry key; the entries live in ForgeRegistries. */
public interface Registry<T> {
}
