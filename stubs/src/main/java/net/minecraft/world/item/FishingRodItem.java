// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem() {
        super(true);
    }
}
