// Stand-in for Minecraft's server: its level and its player list; the last one started is the running one.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private static MinecraftServer running;

    public final Level level = new Level(false);
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer() {
        running = this;
    }

    public static MinecraftServer running() {
        return running;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
