// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Turns JSON into a value. The stand-in's codecs only decode. */
@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement json);
}
