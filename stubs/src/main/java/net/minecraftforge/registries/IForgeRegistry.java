// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    /** The entry with this id, or null. */
    V getValue(ResourceLocation id);

    /** Whether an entry is registered under this id. */
    boolean containsKey(ResourceLocation id);

    /** The id of this entry, or null. */
    ResourceLocation getKey(V value);
}
