// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    public byte getId() {
        return 1;
    }

    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
