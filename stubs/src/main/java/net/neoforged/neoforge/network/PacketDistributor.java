// Stand-in for NeoForge's PacketDistributor: carries each payload through its registered codec to the handler of the other side.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;

/**
 * Each send finishes its delivery and handling before it returns, on the calling thread, while
 * NeoForge sends payloads over a connection and handles them later.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // Runs the work at once on the calling thread, while NeoForge queues it for the game's
            // main thread.
            return CompletableFuture.runAsync(work, Runnable::run);
        }
    }

    /** From the local client's player to the server, handled with that player's server side as sender. */
    public static void sendToServer(CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        handle(transfer(payload, true), MinecraftServer.running().getPlayerList().getPlayer(local.getUUID()));
    }

    /** The player keeps what it received; the local client also handles it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = transfer(payload, false);
        player.received.add(received);
        Player local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID()))
            handle(received, local);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : MinecraftServer.running().getPlayerList().getPlayers())
            sendToPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Registration<T> registration(T payload, boolean toServer) {
        Registration<T> registration = (Registration<T>) PayloadRegistrar.REGISTRATIONS.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer)
            throw new IllegalStateException("Payload " + payload.type().id() + " has no "
                    + (toServer ? "serverbound" : "clientbound") + " registration");
        return registration;
    }

    /** Encodes the payload and decodes it again, as the wire would. */
    private static <T extends CustomPacketPayload> T transfer(T payload, boolean toServer) {
        Registration<T> registration = registration(payload, toServer);
        ByteBuf buf = Unpooled.buffer();
        registration.codec().encode(buf, payload);
        T decoded = registration.codec().decode(buf);
        if (buf.isReadable())
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }

    private static <T extends CustomPacketPayload> void handle(T payload, Player player) {
        registration(payload, !player.level().isClientSide()).handler().handle(payload, new Context(player));
    }
}
