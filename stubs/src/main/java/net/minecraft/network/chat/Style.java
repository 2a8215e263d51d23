// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.network.chat;

/** Text style; only the colour is kept. */
public record Style(Integer color) {
    /** EMPTY: no colour */
    public static final Style f_131099_ = new Style(null);

    /** withColor */
    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }
}
