// Stand-in for Create's ScheduleInstruction: a schedule step with its settings in a data tag, saved under its type id.
package com.simibubi.create.content.trains.schedule.destination;

import com.simibubi.create.content.trains.graph.DiscoveredPath;
import com.simibubi.create.content.trains.schedule.Schedule;
import com.simibubi.create.content.trains.schedule.ScheduleRuntime;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import java.util.List;
import java.util.function.Supplier;

import net.createmod.catnip.data.Pair;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ScheduleInstruction {
    protected CompoundTag data = new CompoundTag();

    public abstract ResourceLocation getId();

    public abstract boolean supportsConditions();

    public abstract DiscoveredPath start(ScheduleRuntime runtime, Level level);

    public abstract Pair<ItemStack, Component> getSummary();

    /**
     * Returns an empty list in this stub, whereas Create builds a translated title from the type
     * and the instruction's id.
     */
    public List<Component> getTitleAs(String type) {
        return List.of();
    }

    public void initConfigurationWidgets(ModularGuiLineBuilder builder) {
    }

    public CompoundTag getData() {
        return data;
    }

    protected int intData(String key) {
        return data.getInt(key);
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Id", getId().toString());
        tag.put("Data", data.copy());
        return tag;
    }

    /** Makes the registered instruction type named by "Id" and gives it the saved data; null for an unknown type. */
    public static ScheduleInstruction fromTag(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.parse(tag.getString("Id"));
        for (Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>> type : Schedule.INSTRUCTION_TYPES) {
            if (type.getFirst().equals(id)) {
                ScheduleInstruction instruction = type.getSecond().get();
                instruction.data = tag.getCompound("Data").copy();
                return instruction;
            }
        }
        return null;
    }
}
