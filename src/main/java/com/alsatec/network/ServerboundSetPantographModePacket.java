/*
 * Applies a player's change to one pantograph's auto-mode and reversed flags on the server, then
 * forwards the same values to every client as a ClientboundPantographModePacket. The handler finds
 * the carriage entity by id, checks the train's lock and confirms the target actor is a pantograph
 * block. It then writes the flags into the actor's MovementContext NBT and into the contraption's
 * captured block data through DpcContraptionData. Both writes use the same DpcConstants keys the
 * client handler writes.
 */
package com.alsatec.network;

import com.alsatec.DpcConstants;
import com.alsatec.api.ITrainLockState;
import com.alsatec.util.DpcContraptionData;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;

import de.mrjulsen.paw.registry.ModBlocks;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Client -> Server: Player changed pantograph mode (manual/auto/reversed).
 * Updates server-side contraption data and broadcasts to all players.
 */
public record ServerboundSetPantographModePacket(int carriageEntityId, BlockPos localPos,
                                                   boolean autoMode, boolean reversed) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundSetPantographModePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "set_pantograph_mode"));

    public static final StreamCodec<ByteBuf, ServerboundSetPantographModePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ServerboundSetPantographModePacket::carriageEntityId,
            BlockPos.STREAM_CODEC, ServerboundSetPantographModePacket::localPos,
            ByteBufCodecs.BOOL, ServerboundSetPantographModePacket::autoMode,
            ByteBufCodecs.BOOL, ServerboundSetPantographModePacket::reversed,
            ServerboundSetPantographModePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ServerboundSetPantographModePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player sender = context.player();
            if (!(sender instanceof ServerPlayer serverPlayer)) return;

            Entity entity = serverPlayer.level().getEntity(packet.carriageEntityId());
            if (!(entity instanceof CarriageContraptionEntity cce)) return;

            Carriage carriage = cce.getCarriage();
            // When the carriage or its train is null, the lock check below is not applied.
            Train train = carriage == null ? null : carriage.train;
            if (train != null) {
                ITrainLockState lock = (ITrainLockState) train;
                // A locked train can be changed only by its lock owner or a player at permission
                // level 2. Anyone else is ignored, with no reply and no broadcast.
                if (lock.dpc$isLocked()
                        && !serverPlayer.getUUID().equals(lock.dpc$getLockOwner())
                        && !serverPlayer.hasPermissions(2)) return;
            }

            Contraption contraption = cce.getContraption();

            MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> actor =
                    contraption.getActorAt(packet.localPos());
            // Both halves of the actor pair are needed: the block info to check the block type,
            // and the MovementContext to hold the NBT.
            if (actor == null || actor.getLeft() == null || actor.getRight() == null) return;

            StructureTemplate.StructureBlockInfo blockInfo = actor.getLeft();
            // This block check means the flags are written only to a pantograph, never to some
            // other actor found at that position.
            if (blockInfo.state().getBlock() != ModBlocks.PANTOGRAPH.get()) return;

            MovementContext ctx = actor.getRight();
            ctx.blockEntityData.putBoolean(DpcConstants.NBT_AUTO_MODE, packet.autoMode());
            ctx.blockEntityData.putBoolean(DpcConstants.NBT_REVERSED, packet.reversed());

            // Writing the captured block data as well puts the flags into the contraption's stored
            // block NBT, not only into the live MovementContext.
            updateCapturedBlockData(contraption, packet);

            // The broadcast repeats the packet's own values rather than reading them back, and it
            // reaches the sender as well.
            PacketDistributor.sendToAllPlayers(new ClientboundPantographModePacket(
                    packet.carriageEntityId(), packet.localPos(), packet.autoMode(), packet.reversed()));
        });
    }

    /**
     * Passes DpcContraptionData.updateCaptured a consumer that sets both flags on whatever tag it
     * is given for localPos.
     */
    private static void updateCapturedBlockData(Contraption contraption, ServerboundSetPantographModePacket packet) {
        DpcContraptionData.updateCaptured(contraption, packet.localPos(), t -> {
            t.putBoolean(DpcConstants.NBT_AUTO_MODE, packet.autoMode());
            t.putBoolean(DpcConstants.NBT_REVERSED, packet.reversed());
        });
    }
}
