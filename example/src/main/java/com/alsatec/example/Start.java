package com.alsatec.example;

import com.alsatec.AlsaTec;
import com.simibubi.create.content.trains.schedule.Schedule;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Host;

/** The start: does the host's part in the stand-in host and prints what the mod registered. */
public final class Start {
    private Start() {}

    public static void main(String[] args) {
        Host.loadMod(AlsaTec::new);
        PayloadRegistrar.REGISTRATIONS.forEach((id, registration) -> System.out.println(
                "payload " + id + " -> " + (registration.toServer() ? "server" : "client") + " (version " + registration.version() + ")"));
        Schedule.INSTRUCTION_TYPES.forEach(type -> System.out.println(
                "schedule instruction " + type.getFirst() + " -> " + type.getSecond().get().getClass().getSimpleName()));
    }
}
