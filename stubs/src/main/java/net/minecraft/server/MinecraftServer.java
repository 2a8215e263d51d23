// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.server;

import java.io.File;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final File directory;
    private final PlayerList players = new PlayerList();

    public MinecraftServer(File directory) {
        this.directory = directory;
    }

    /** getServerDirectory */
    public File m_6237_() {
        return directory;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return players;
    }
}
