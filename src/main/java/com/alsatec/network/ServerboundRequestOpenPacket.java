/*
 * Decides on the server whether a player may open the editor for a train, and answers with a
 * ClientboundOpenResponsePacket sent only to that player. The checks run in a fixed order. A lock
 * held by someone else denies first, then an edit session held by someone else in DpcEditSessions.
 * Only when both pass does the sender get a session. Every answer also carries the train's current
 * lock state.
 */
package com.alsatec.network;

import com.alsatec.api.ITrainLockState;
import com.alsatec.server.DpcEditSessions;
import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.Train;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Asks the server to start an edit session for a train. Denies if the train is locked by
 * someone else, or if someone else is already editing it.
 */
public record ServerboundRequestOpenPacket(UUID trainId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundRequestOpenPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "request_open"));

    public static final StreamCodec<ByteBuf, ServerboundRequestOpenPacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ServerboundRequestOpenPacket::trainId,
            ServerboundRequestOpenPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ServerboundRequestOpenPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player sender = context.player();
            if (!(sender instanceof ServerPlayer player)) return;
            Train train = Create.RAILWAYS.sided(player.level()).trains.get(packet.trainId());
            // An unknown train id gets no reply at all, so the client waits without a response for
            // it.
            if (train == null) return;
            ITrainLockState lock = (ITrainLockState) train;

            // The lock owner may open their own locked train. For anyone else, the owner's name
            // fills both who and lockOwnerName, and locked is sent as true.
            if (lock.dpc$isLocked() && !player.getUUID().equals(lock.dpc$getLockOwner())) {
                PacketDistributor.sendToPlayer(player, new ClientboundOpenResponsePacket(
                        packet.trainId(), ClientboundOpenResponsePacket.DENIED_LOCKED,
                        lock.dpc$getLockOwnerName(), true, lock.dpc$getLockOwnerName()));
                return;
            }

            UUID existing = DpcEditSessions.currentEditor(player.getServer(), packet.trainId());
            // A session already held by the sender does not block, so a repeated request from the
            // same player is allowed again.
            if (existing != null && !existing.equals(player.getUUID())) {
                ServerPlayer otherPlayer = player.getServer() == null ? null
                        : player.getServer().getPlayerList().getPlayer(existing);
                // If the editing player is not found in the player list, or there is no server, a
                // generic name is sent instead of their UUID.
                String otherName = otherPlayer == null ? "another player" : otherPlayer.getGameProfile().getName();
                PacketDistributor.sendToPlayer(player, new ClientboundOpenResponsePacket(
                        packet.trainId(), ClientboundOpenResponsePacket.DENIED_BUSY,
                        otherName, lock.dpc$isLocked(), lock.dpc$getLockOwnerName()));
                return;
            }

            // The session is recorded before the reply goes out, so a second player's request
            // handled afterwards already sees the train as busy.
            DpcEditSessions.begin(packet.trainId(), player.getUUID());
            PacketDistributor.sendToPlayer(player, new ClientboundOpenResponsePacket(
                    packet.trainId(), ClientboundOpenResponsePacket.ALLOWED, "",
                    lock.dpc$isLocked(), lock.dpc$getLockOwnerName()));
        });
    }
}
