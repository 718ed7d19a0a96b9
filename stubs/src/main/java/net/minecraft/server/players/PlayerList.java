// Stand-in for Minecraft's player list: who is online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.getUUID());
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }

    /**
     * This returns a copy, while Minecraft returns its live player list.
     */
    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(players.values());
    }
}
