// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.inventory;

public class SmithingMenu extends AbstractContainerMenu {
}
