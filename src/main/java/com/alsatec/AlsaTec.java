/*
 * Entry class for the mod, which has two start-up jobs. The constructor subscribes two listeners
 * on the mod event bus. One registers nine network payloads, five client-to-server and four
 * server-to-client, each tied to its type, stream codec and static handler. The other adds the
 * pantograph instruction to Create's train-schedule instruction list during common setup.
 */
package com.alsatec;

import com.alsatec.network.ClientboundDirectionModePacket;
import com.alsatec.network.ClientboundLockStatePacket;
import com.alsatec.network.ClientboundOpenResponsePacket;
import com.alsatec.network.ClientboundPantographModePacket;
import com.alsatec.network.ServerboundCloseEditPacket;
import com.alsatec.network.ServerboundRequestOpenPacket;
import com.alsatec.network.ServerboundSetLockPacket;
import com.alsatec.network.ServerboundSetPantographModePacket;
import com.alsatec.network.ServerboundToggleDirectionModePacket;
import com.alsatec.schedule.PantographScheduleInstruction;
import com.mojang.logging.LogUtils;
import com.simibubi.create.content.trains.schedule.Schedule;

import net.createmod.catnip.data.Pair;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Directional Pantographs mod entrypoint.
 *
 * <p>Registers the network payloads and the pantograph schedule instruction
 * via the NeoForge mod-bus.
 */
@Mod(AlsaTec.MODID)
public class AlsaTec {
    public static final String MODID = "alsatec";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The mod event bus is passed in by the loader; both registrations must be hooked here, before
     * the bus fires those events.
     */
    public AlsaTec(IEventBus modBus) {
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::registerScheduleInstruction);
    }

    private void registerScheduleInstruction(FMLCommonSetupEvent event) {
        // enqueueWork runs the addition on the main thread after the parallel setup phase, instead
        // of mutating Create's shared instruction list from a setup worker thread. The pair maps
        // the instruction id to a constructor reference, used as a factory for new instructions.
        event.enqueueWork(() ->
                Schedule.INSTRUCTION_TYPES.add(Pair.of(
                        PantographScheduleInstruction.ID,
                        PantographScheduleInstruction::new)));
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string "1" is this mod's payload protocol version. NeoForge compares it with the
        // other side's version when they connect, so it must change whenever any codec below
        // changes its wire format.
        PayloadRegistrar registrar = event.registrar("1");
        // Each playToServer entry is decoded and handled on the server; each playToClient entry is
        // handled on the client.
        registrar.playToServer(
                ServerboundToggleDirectionModePacket.TYPE,
                ServerboundToggleDirectionModePacket.STREAM_CODEC,
                (packet, context) -> ServerboundToggleDirectionModePacket.handle(packet, context));
        registrar.playToClient(
                ClientboundDirectionModePacket.TYPE,
                ClientboundDirectionModePacket.STREAM_CODEC,
                (packet, context) -> ClientboundDirectionModePacket.handle(packet, context));
        registrar.playToServer(
                ServerboundSetPantographModePacket.TYPE,
                ServerboundSetPantographModePacket.STREAM_CODEC,
                (packet, context) -> ServerboundSetPantographModePacket.handle(packet, context));
        registrar.playToClient(
                ClientboundPantographModePacket.TYPE,
                ClientboundPantographModePacket.STREAM_CODEC,
                (packet, context) -> ClientboundPantographModePacket.handle(packet, context));
        registrar.playToServer(
                ServerboundRequestOpenPacket.TYPE,
                ServerboundRequestOpenPacket.STREAM_CODEC,
                (packet, context) -> ServerboundRequestOpenPacket.handle(packet, context));
        registrar.playToClient(
                ClientboundOpenResponsePacket.TYPE,
                ClientboundOpenResponsePacket.STREAM_CODEC,
                (packet, context) -> ClientboundOpenResponsePacket.handle(packet, context));
        registrar.playToServer(
                ServerboundSetLockPacket.TYPE,
                ServerboundSetLockPacket.STREAM_CODEC,
                (packet, context) -> ServerboundSetLockPacket.handle(packet, context));
        registrar.playToClient(
                ClientboundLockStatePacket.TYPE,
                ClientboundLockStatePacket.STREAM_CODEC,
                (packet, context) -> ClientboundLockStatePacket.handle(packet, context));
        // The close-edit request has no matching clientbound payload registered here, unlike the
        // four requests above it.
        registrar.playToServer(
                ServerboundCloseEditPacket.TYPE,
                ServerboundCloseEditPacket.STREAM_CODEC,
                (packet, context) -> ServerboundCloseEditPacket.handle(packet, context));
    }
}
