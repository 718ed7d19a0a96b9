// Stand-in for Minecraft's ServerPlayer: a player on the server, keeping the payloads sent to it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** Every payload sent to this player, as its client received it. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(server.level, profile, permissionLevel);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
