/*
 * Checks what loading the mod registers. It expects nine custom payloads, each with the codec
 * constant its packet class exposes, the right direction and version "1", plus the pantograph
 * schedule instruction under its id. Everything is read back from the global
 * PayloadRegistrar.REGISTRATIONS and Schedule.INSTRUCTION_TYPES after Host.loadMod. The size check
 * of 9 therefore holds only if that registry contains exactly these payloads when checked.
 */
package com.alsatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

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
import com.simibubi.create.content.trains.schedule.Schedule;

import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J1: the loader constructs the mod and posts the two mod-bus events. */
class ModLoadingTest {

    @Test
    void registersEveryPayloadOnItsSideAndTheScheduleInstruction() {
        Host.loadMod(AlsaTec::new);

        // Five serverbound plus the four clientbound below make the nine counted at the size
        // check.
        Map<CustomPacketPayload.Type<?>, StreamCodec<?, ?>> serverbound = Map.of(
                ServerboundToggleDirectionModePacket.TYPE, ServerboundToggleDirectionModePacket.STREAM_CODEC,
                ServerboundSetPantographModePacket.TYPE, ServerboundSetPantographModePacket.STREAM_CODEC,
                ServerboundRequestOpenPacket.TYPE, ServerboundRequestOpenPacket.STREAM_CODEC,
                ServerboundSetLockPacket.TYPE, ServerboundSetLockPacket.STREAM_CODEC,
                ServerboundCloseEditPacket.TYPE, ServerboundCloseEditPacket.STREAM_CODEC);
        Map<CustomPacketPayload.Type<?>, StreamCodec<?, ?>> clientbound = Map.of(
                ClientboundDirectionModePacket.TYPE, ClientboundDirectionModePacket.STREAM_CODEC,
                ClientboundPantographModePacket.TYPE, ClientboundPantographModePacket.STREAM_CODEC,
                ClientboundOpenResponsePacket.TYPE, ClientboundOpenResponsePacket.STREAM_CODEC,
                ClientboundLockStatePacket.TYPE, ClientboundLockStatePacket.STREAM_CODEC);
        assertEquals(9, PayloadRegistrar.REGISTRATIONS.size());
        // Each entry pairs a codec map with its expected toServer flag: true for serverbound,
        // false for clientbound. Because List<Object> mixes the two types, get(0) needs the
        // unchecked cast below.
        for (List<Object> side : List.<List<Object>>of(List.of(serverbound, true), List.of(clientbound, false))) {
            @SuppressWarnings("unchecked")
            Map<CustomPacketPayload.Type<?>, StreamCodec<?, ?>> codecs = (Map<CustomPacketPayload.Type<?>, StreamCodec<?, ?>>) side.get(0);
            codecs.forEach((type, codec) -> {
                Registration<?> registration = PayloadRegistrar.REGISTRATIONS.get(type.id());
                // The payload id is the assertion message, so a failure names the payload.
                assertEquals(side.get(1), registration.toServer(), type.id().toString());
                // This is identity, not equality: the registration must hold the very STREAM_CODEC
                // constant.
                assertSame(codec, registration.codec());
                assertEquals("1", registration.version());
            });
        }

        // The instruction is found by id, and orElseThrow fails the test when it is absent.
        // getSecond().get() builds an instance, so the supplier is exercised as well as the id.
        var entry = Schedule.INSTRUCTION_TYPES.stream()
                .filter(type -> type.getFirst().equals(PantographScheduleInstruction.ID)).findFirst().orElseThrow();
        assertEquals("alsatec:pantograph_mode", entry.getFirst().toString());
        assertInstanceOf(PantographScheduleInstruction.class, entry.getSecond().get());
    }
}
