// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceLocation;

/** The block that was broken. */
public record BlockState(ResourceLocation block) {
}
