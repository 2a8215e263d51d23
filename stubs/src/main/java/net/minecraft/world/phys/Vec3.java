// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
