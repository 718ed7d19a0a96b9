/*
 * Handles a player's request to lock or unlock a train on the server and broadcasts the result to
 * every client as a ClientboundLockStatePacket. Ownership is checked only when the train is
 * already locked. After the change, the new state is read back from the train, not from the
 * packet.
 */
package com.alsatec.network;

import com.alsatec.api.ITrainLockState;
import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.Train;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Lock/unlock a train. Anyone may lock an unlocked train; a locked train may only be changed
 * by its owner or an operator (permission level 2).
 */
public record ServerboundSetLockPacket(UUID trainId, boolean locked) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundSetLockPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "set_lock"));

    public static final StreamCodec<ByteBuf, ServerboundSetLockPacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ServerboundSetLockPacket::trainId,
            ByteBufCodecs.BOOL, ServerboundSetLockPacket::locked,
            ServerboundSetLockPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ServerboundSetLockPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player sender = context.player();
            if (!(sender instanceof ServerPlayer player)) return;
            Train train = Create.RAILWAYS.sided(player.level()).trains.get(packet.trainId());
            if (train == null) return;
            ITrainLockState lock = (ITrainLockState) train;

            // For a locked train, a player who is neither the owner nor at permission level 2 is
            // ignored without any reply.
            if (lock.dpc$isLocked()) {
                boolean isOwner = player.getUUID().equals(lock.dpc$getLockOwner());
                boolean isOp = player.hasPermissions(2);
                if (!isOwner && !isOp) return;
            }

            // Locking records the sender as owner along with their profile name, so an operator
            // who locks an already locked train takes it over. Unlocking clears both the owner and
            // the name.
            if (packet.locked()) {
                lock.dpc$setLock(player.getUUID(), player.getGameProfile().getName());
            } else {
                lock.dpc$setLock(null, "");
            }
            // Clients discard the owner id field when locked is false, because
            // ClientboundLockStatePacket.handle sets the owner to null in that case.
            PacketDistributor.sendToAllPlayers(new ClientboundLockStatePacket(
                    packet.trainId(), lock.dpc$isLocked(),
                    lock.dpc$isLocked() ? lock.dpc$getLockOwner() : new UUID(0, 0),
                    lock.dpc$getLockOwnerName()));
        });
    }
}
