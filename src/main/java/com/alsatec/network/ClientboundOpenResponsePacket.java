/*
 * Returns the server's verdict on a request to open a train's editor, sent only to the requesting
 * player and handed to DpcPendingOpen on the client thread. status holds one of the three
 * constants. who names whoever blocked the request, and locked with lockOwnerName report the
 * train's current lock whatever the verdict.
 */
package com.alsatec.network;

import com.alsatec.client.DpcPendingOpen;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Sent to the REQUESTER ONLY with the result of a {@link ServerboundRequestOpenPacket}. */
public record ClientboundOpenResponsePacket(UUID trainId, int status, String who, boolean locked,
                                            String lockOwnerName) implements CustomPacketPayload {

    /**
     * Status codes travel as a VarInt. 0 lets the editor open, 1 means another player holds the
     * lock, and 2 means another player already has an edit session open.
     */
    public static final int ALLOWED = 0, DENIED_LOCKED = 1, DENIED_BUSY = 2;

    public static final CustomPacketPayload.Type<ClientboundOpenResponsePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "open_response"));

    public static final StreamCodec<ByteBuf, ClientboundOpenResponsePacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ClientboundOpenResponsePacket::trainId,
            ByteBufCodecs.VAR_INT, ClientboundOpenResponsePacket::status,
            ByteBufCodecs.STRING_UTF8, ClientboundOpenResponsePacket::who,
            ByteBufCodecs.BOOL, ClientboundOpenResponsePacket::locked,
            ByteBufCodecs.STRING_UTF8, ClientboundOpenResponsePacket::lockOwnerName,
            ClientboundOpenResponsePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClientboundOpenResponsePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> DpcPendingOpen.onResponse(packet));
    }
}
