/*
 * Lets a player switch a train's direction mode on the server and broadcasts the new value to all
 * clients as a ClientboundDirectionModePacket. The train is looked up by UUID in Create's server
 * railway registry. The same lock rule as in the other serverbound train packets applies before
 * the flag is set through ITrainDirectionMode.
 */
package com.alsatec.network;

import com.alsatec.api.ITrainDirectionMode;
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
 * Client -> Server: Player toggled direction mode for a train.
 */
public record ServerboundToggleDirectionModePacket(UUID trainId, boolean enabled) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundToggleDirectionModePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "toggle_direction_mode"));

    public static final StreamCodec<ByteBuf, ServerboundToggleDirectionModePacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ServerboundToggleDirectionModePacket::trainId,
            ByteBufCodecs.BOOL, ServerboundToggleDirectionModePacket::enabled,
            ServerboundToggleDirectionModePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ServerboundToggleDirectionModePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player sender = context.player();
            if (!(sender instanceof ServerPlayer serverPlayer)) return;

            Train train = Create.RAILWAYS.sided(serverPlayer.level()).trains.get(packet.trainId());
            // Unknown train ids are dropped without a reply.
            if (train == null) return;

            ITrainLockState lock = (ITrainLockState) train;
            // If the train is locked, only its owner or a player at permission level 2 may change
            // it. For an unlocked train, anyone may.
            if (lock.dpc$isLocked()
                    && !serverPlayer.getUUID().equals(lock.dpc$getLockOwner())
                    && !serverPlayer.hasPermissions(2)) return;

            ((ITrainDirectionMode) train).dpc$setDirectionModeEnabled(packet.enabled());

            // The value sent is the requested one, not read back from the train. The sender
            // receives it too, so its own client copy is updated by the same path as everyone
            // else's.
            PacketDistributor.sendToAllPlayers(new ClientboundDirectionModePacket(
                    packet.trainId(), packet.enabled()));
        });
    }
}
