/*
 * Applies a pantograph's auto-mode and reversed flags, broadcast by the server, to the client's
 * view of one carriage contraption. The packet names the carriage entity by its numeric id and the
 * pantograph by its position inside the contraption. handle writes the flags in two places: the
 * NBT held by the actor's MovementContext, and the client-side block entity when it implements
 * IPantographDirectionData. ServerboundSetPantographModePacket sends this after updating the
 * server's copies.
 */
package com.alsatec.network;

import com.alsatec.DpcConstants;
import com.alsatec.api.IPantographDirectionData;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;

import de.mrjulsen.paw.CrossPlatform;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.apache.commons.lang3.tuple.MutablePair;

public record ClientboundPantographModePacket(int carriageEntityId, BlockPos localPos,
                                                boolean autoMode, boolean reversed) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ClientboundPantographModePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "pantograph_mode_sync"));

    /**
     * The fields and their order match ServerboundSetPantographModePacket, so the server forwards
     * the received values unchanged.
     */
    public static final StreamCodec<ByteBuf, ClientboundPantographModePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ClientboundPantographModePacket::carriageEntityId,
            BlockPos.STREAM_CODEC, ClientboundPantographModePacket::localPos,
            ByteBufCodecs.BOOL, ClientboundPantographModePacket::autoMode,
            ByteBufCodecs.BOOL, ClientboundPantographModePacket::reversed,
            ClientboundPantographModePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClientboundPantographModePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) return;

            // Entity ids are numbers local to the level. If the id is unknown on this client, or
            // now belongs to another kind of entity, nothing is changed.
            Entity entity = mc.level.getEntity(packet.carriageEntityId());
            if (!(entity instanceof CarriageContraptionEntity cce)) return;

            Contraption contraption = cce.getContraption();

            MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> actor =
                    contraption.getActorAt(packet.localPos());
            // The flags go into the actor's NBT only when an actor with block-entity data exists
            // at that position. A missing actor skips just this step and still lets the
            // block-entity update below run.
            if (actor != null && actor.getRight() != null && actor.getRight().blockEntityData != null) {
                actor.getRight().blockEntityData.putBoolean(DpcConstants.NBT_AUTO_MODE, packet.autoMode());
                actor.getRight().blockEntityData.putBoolean(DpcConstants.NBT_REVERSED, packet.reversed());
            }

            // This second write, to the contraption's client block entity, does not depend on the
            // first, so either can happen without the other.
            BlockEntity be = CrossPlatform.getClientContraptionBlockEntity(contraption, packet.localPos());
            if (be instanceof IPantographDirectionData data) {
                data.dpc$setAutoMode(packet.autoMode());
                data.dpc$setReversed(packet.reversed());
            }
        });
    }
}
