// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft;

/** Thrown for an id that is not a valid resource location. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
