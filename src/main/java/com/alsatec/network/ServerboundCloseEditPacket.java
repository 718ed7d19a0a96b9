/*
 * Ends the sending player's edit session for a train, the counterpart of the session started by
 * ServerboundRequestOpenPacket. On the server thread it passes the train id from the packet to
 * DpcEditSessions.end, together with the sender's UUID taken from the connection rather than from
 * the packet.
 */
package com.alsatec.network;

import com.alsatec.server.DpcEditSessions;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ServerboundCloseEditPacket(UUID trainId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundCloseEditPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "close_edit"));

    public static final StreamCodec<ByteBuf, ServerboundCloseEditPacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ServerboundCloseEditPacket::trainId,
            ServerboundCloseEditPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ServerboundCloseEditPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player sender = context.player();
            // Only a server-side player is looked at here, so any other sender is ignored with no
            // effect.
            if (sender instanceof ServerPlayer player) {
                DpcEditSessions.end(packet.trainId(), player.getUUID());
            }
        });
    }
}
