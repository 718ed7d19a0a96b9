/*
 * Broadcasts a train's lock owner to every client and mirrors it onto the client's Train. The
 * server builds it in ServerboundSetLockPacket after a lock change. handle runs on the client
 * thread, finds the train by UUID in the client railway registry and sets the lock through
 * ITrainLockState.
 */
package com.alsatec.network;

import com.alsatec.api.ITrainLockState;
import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.Train;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent to all players when a train's lock changes. The ownerId is ignored when the train is unlocked.
 */
public record ClientboundLockStatePacket(UUID trainId, boolean locked,
                                         UUID ownerId, String ownerName) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ClientboundLockStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "lock_state"));

    /**
     * The field order here is the wire order: train id, locked flag, owner id, owner name. Both
     * sides use this one codec. ownerId is always encoded, so the sender must supply a non-null
     * UUID even for an unlocked train.
     */
    public static final StreamCodec<ByteBuf, ClientboundLockStatePacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ClientboundLockStatePacket::trainId,
            ByteBufCodecs.BOOL, ClientboundLockStatePacket::locked,
            UUIDUtil.STREAM_CODEC, ClientboundLockStatePacket::ownerId,
            ByteBufCodecs.STRING_UTF8, ClientboundLockStatePacket::ownerName,
            ClientboundLockStatePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClientboundLockStatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) return;
            Train train = Create.RAILWAYS.sided(mc.level).trains.get(packet.trainId());
            // A missing level or an unknown train drops the update silently. Otherwise the owner
            // becomes null when locked is false, and that is what clears the lock. The name is
            // passed through exactly as sent.
            if (train == null) return;
            ((ITrainLockState) train).dpc$setLock(packet.locked() ? packet.ownerId() : null, packet.ownerName());
        });
    }
}
