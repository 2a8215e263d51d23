// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public byte getId() {
        return 3;
    }

    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
