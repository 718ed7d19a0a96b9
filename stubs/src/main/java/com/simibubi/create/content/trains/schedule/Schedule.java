// Stand-in for Create's Schedule: the registered instruction types and a train's list of instructions.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.createmod.catnip.data.Pair;
import net.minecraft.resources.ResourceLocation;

public class Schedule {
    public static final List<Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>>> INSTRUCTION_TYPES = new ArrayList<>();

    /** The instructions in order (Create wraps each in a schedule entry). */
    public final List<ScheduleInstruction> entries = new ArrayList<>();
}
