/*
 * Carries a train's direction-mode flag from the server to clients and applies it to the client's
 * copy of the train. The server sends it after ServerboundToggleDirectionModePacket passes its
 * lock check. handle defers to the client thread, looks the train up by UUID in Create's
 * client-side railway registry and writes the flag through the ITrainDirectionMode interface the
 * Train is cast to.
 */
package com.alsatec.network;

import com.alsatec.api.ITrainDirectionMode;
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

public record ClientboundDirectionModePacket(UUID trainId, boolean enabled) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ClientboundDirectionModePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("alsatec", "direction_mode_sync"));

    public static final StreamCodec<ByteBuf, ClientboundDirectionModePacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ClientboundDirectionModePacket::trainId,
            ByteBufCodecs.BOOL, ClientboundDirectionModePacket::enabled,
            ClientboundDirectionModePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClientboundDirectionModePacket packet, IPayloadContext context) {
        // The work is queued onto the main client thread, where the level and train objects are
        // normally accessed.
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // With no level the player is not yet in a world, so the update is dropped. An unknown
            // train id is ignored too, not kept for later.
            if (mc.level == null) return;
            Train train = Create.RAILWAYS.sided(mc.level).trains.get(packet.trainId());
            if (train != null) {
                ((ITrainDirectionMode) train).dpc$setDirectionModeEnabled(packet.enabled());
            }
        });
    }
}
