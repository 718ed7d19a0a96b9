/*
 * Runs PantographScheduleInstruction the way Create's schedule editor and runtime would.
 * configured sets the Mode, Direction and Master selectors through a ModularGuiLineBuilder built
 * over the instruction's data tag, and the instruction reads its settings back from that tag. One
 * test round-trips the settings and overrides through write and ScheduleInstruction.fromTag.
 * Another starts the instruction from a ScheduleRuntime, using element 0 of the train as the
 * server's train and element 1 as the client's copy. It then checks the actor data, the client
 * block entities, the direction mode, the runtime state and the current entry.
 */
package com.alsatec.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsatec.HostTest;
import com.alsatec.api.IPantographDirectionData;
import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.network.ClientboundDirectionModePacket;
import com.alsatec.schedule.PantographScheduleInstruction.PantographOverride;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.schedule.ScheduleRuntime;
import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import de.mrjulsen.paw.CrossPlatform;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** J17: the schedule instruction in Create's schedule editor and runtime. */
class PantographScheduleInstructionTest extends HostTest {
    /**
     * Local positions inside a carriage's contraption.
     */
    private static final BlockPos FIRST = new BlockPos(0, 1, 0), SECOND = new BlockPos(1, 1, 0);

    /** Mode, Direction and Master chosen in the editor as a player would. */
    private static PantographScheduleInstruction configured(int mode, int direction, int master) {
        PantographScheduleInstruction instruction = new PantographScheduleInstruction();
        // getData hands over the instruction's own tag, not a copy, so the states set below are
        // what the instruction's getters read.
        ModularGuiLineBuilder builder = new ModularGuiLineBuilder(instruction.getData());
        instruction.initConfigurationWidgets(builder);
        // The indices follow the option lists checked in the first test: Mode 0 Automatic, 1
        // Manual; Direction 0 Default, 1 Reversed; Master 0 Unchanged, 1 Enable, 2 Disable.
        builder.inputs.get("Mode").setState(mode);
        builder.inputs.get("Direction").setState(direction);
        builder.inputs.get("Master").setState(master);
        return instruction;
    }

    private static List<String> strings(List<Component> components) {
        return components.stream().map(Component::getString).toList();
    }

    private static CompoundTag actorData(Train train, int carriage, BlockPos pos) {
        // Throws NullPointerException if the carriage has no loaded entity or if no actor sits at
        // pos, since getActorAt then returns null.
        return train.carriages.get(carriage).anyAvailableEntity().getContraption().getActorAt(pos).getRight().blockEntityData;
    }

    @Test
    void theEditorsSelectorsWriteModeDirectionAndMasterWithTextsFromTheLanguageFile() {
        PantographScheduleInstruction instruction = new PantographScheduleInstruction();
        ModularGuiLineBuilder builder = new ModularGuiLineBuilder(instruction.getData());
        instruction.initConfigurationWidgets(builder);
        // The base ScheduleInstruction returns an empty list, so this title must come from the
        // instruction's own getTitleAs.
        assertEquals("Set pantograph mode", instruction.getTitleAs("summary").get(0).getString());
        assertEquals("Mode", builder.inputs.get("Mode").getTitle().getString());
        assertEquals(List.of("Automatic", "Manual"), strings(builder.inputs.get("Mode").getOptions()));
        assertEquals(List.of("Default", "Reversed"), strings(builder.inputs.get("Direction").getOptions()));
        assertEquals(List.of("Unchanged", "Enable", "Disable"), strings(builder.inputs.get("Master").getOptions()));

        // Manual, Reversed, Disable: the fallback is not automatic but is reversed, and any Master
        // other than Unchanged means the mode gets set, here to off.
        PantographScheduleInstruction chosen = configured(1, 1, 2);
        assertFalse(chosen.isFallbackAutomatic());
        assertTrue(chosen.isFallbackReversed());
        assertTrue(chosen.setsDirectionMode());
        assertFalse(chosen.getDirectionMode());
        assertEquals("Manual, Reversed", chosen.getSummary().getSecond().getString());
    }

    @Test
    void overridesAreSavedWithTheScheduleAndReadBack() {
        PantographScheduleInstruction instruction = configured(0, 1, 0);
        List<PantographOverride> overrides = List.of(new PantographOverride(0, FIRST, false, false),
                new PantographOverride(2, new BlockPos(-3, 2, 5), true, true));
        instruction.setOverrides(overrides);

        // fromTag restores only the Data tag and gives null for an unregistered id. This round
        // trip therefore passes only if the type is listed in Schedule.INSTRUCTION_TYPES and the
        // overrides are kept in the data tag.
        PantographScheduleInstruction loaded = (PantographScheduleInstruction) ScheduleInstruction.fromTag(instruction.write());
        assertEquals(overrides, loaded.getOverrides());
        // Automatic and Reversed come from configured(0, 1, 0), and the two overrides are counted
        // as +2.
        assertEquals("Automatic, Reversed (+2)", loaded.getSummary().getSecond().getString());
    }

    @Test
    void startSetsEveryLoadedPantographAndTheDirectionModeThenMovesOn() {
        // Carriage 0 holds two pantographs facing east and west, the middle argument is null, and
        // carriage 2 is a pantograph carriage; the checks below read only carriages 0 and 2.
        Train[] t = train(blocks(FIRST, pantograph(Direction.EAST), SECOND, pantograph(Direction.WEST)), null, pantographCarriage());
        // Automatic, Reversed, Enable, with one override that turns auto mode and reversal off at
        // carriage 0, FIRST.
        PantographScheduleInstruction instruction = configured(0, 1, 1);
        instruction.setOverrides(List.of(new PantographOverride(0, FIRST, false, false)));
        ScheduleRuntime runtime = new ScheduleRuntime(t[0]);
        runtime.schedule.entries.addAll(List.of(instruction, configured(1, 0, 0)));
        // Starting from POST_TRANSIT, the step is expected to switch to PRE_TRANSIT and advance to
        // the next entry.
        runtime.state = ScheduleRuntime.State.POST_TRANSIT;

        // A null result means the instruction gives no path to travel.
        assertNull(runtime.startCurrentInstruction(host.server.level));

        assertEquals(ScheduleRuntime.State.PRE_TRANSIT, runtime.state);
        assertEquals(1, runtime.currentEntry);
        assertTrue(((ITrainDirectionMode) t[0]).dpc$isDirectionModeEnabled());
        assertTrue(((ITrainDirectionMode) t[1]).dpc$isDirectionModeEnabled());
        // Each row is carriage, position, auto, reversed. The override wins at 0/FIRST, while
        // 0/SECOND and 2/FIRST fall back to Automatic and Reversed.
        for (Object[] expected : new Object[][] {{0, FIRST, false, false}, {0, SECOND, true, true}, {2, FIRST, true, true}}) {
            CompoundTag data = actorData(t[0], (int) expected[0], (BlockPos) expected[1]);
            assertEquals(expected[2], data.getBoolean("DpcAutoMode"));
            assertEquals(expected[3], data.getBoolean("DpcReversed"));
        }
        Contraption client = t[1].carriages.get(0).anyAvailableEntity().getContraption();
        assertFalse(((IPantographDirectionData) CrossPlatform.getClientContraptionBlockEntity(client, FIRST)).dpc$isAutoMode());
        assertTrue(((IPantographDirectionData) CrossPlatform.getClientContraptionBlockEntity(client, SECOND)).dpc$isReversed());

        // The second entry has Master Unchanged, so the mode stays on and no direction packet is
        // added; its Manual fallback turns auto mode off at carriage 2.
        int directionPackets = count(ClientboundDirectionModePacket.class);
        runtime.startCurrentInstruction(host.server.level);
        assertTrue(((ITrainDirectionMode) t[0]).dpc$isDirectionModeEnabled());
        assertEquals(directionPackets, count(ClientboundDirectionModePacket.class));
        assertFalse(actorData(t[0], 2, FIRST).getBoolean("DpcAutoMode"));
        assertEquals(2, runtime.currentEntry);

        // Without a train the instruction is expected to change nothing: neither the state nor the
        // entry moves.
        runtime.train = null;
        runtime.currentEntry = 0;
        runtime.state = ScheduleRuntime.State.POST_TRANSIT;
        runtime.startCurrentInstruction(host.server.level);
        assertEquals(ScheduleRuntime.State.POST_TRANSIT, runtime.state);
        assertEquals(0, runtime.currentEntry);
    }
}
