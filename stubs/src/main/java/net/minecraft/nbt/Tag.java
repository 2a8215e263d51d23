// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.nbt;

/** An NBT value. */
public interface Tag {
    /** The type id: 1 byte, 3 int, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte getId();

    /** The value as a string; for a string tag its text. */
    default String m_7916_() {
        return toString();
    }

    Tag copy();
}
