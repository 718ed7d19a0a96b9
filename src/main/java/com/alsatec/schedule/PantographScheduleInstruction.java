package com.alsatec.schedule;

import com.alsatec.DpcConstants;
import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.network.ClientboundDirectionModePacket;
import com.alsatec.network.ClientboundPantographModePacket;
import com.alsatec.util.DpcContraptionData;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.graph.DiscoveredPath;
import com.simibubi.create.content.trains.schedule.ScheduleRuntime;
import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import de.mrjulsen.paw.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.network.PacketDistributor;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Train-schedule instruction that sets the automatic and reversed mode of every
 * {@code Pantograph} mounted on the train, and optionally the train's direction mode.
 *
 * <p>Each pantograph gets the instruction's fallback mode and direction unless a
 * per-position override for its carriage and local position is configured.
 */
public class PantographScheduleInstruction extends ScheduleInstruction {

    /**
     * Registry id of this instruction type; renaming it changes how saved schedules find the
     * instruction.
     */
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("alsatec", "pantograph_mode");

    private static final String KEY_MODE = "Mode";
    private static final String KEY_DIRECTION = "Direction";
    private static final String KEY_MASTER = "Master";

    /** Stored values of the mode and direction settings. */
    private static final int MODE_AUTOMATIC = 0, DIRECTION_REVERSED = 1;

    /** Meaning of the direction-mode setting. */
    private static final int MASTER_UNCHANGED = 0, MASTER_ENABLE = 1;

    private static final String KEY_OVERRIDES = "Overrides";
    private static final String KEY_OVERRIDE_CARRIAGE = "Carriage";
    private static final String KEY_OVERRIDE_POS = "Pos";
    private static final String KEY_OVERRIDE_AUTOMATIC = "Automatic";
    private static final String KEY_OVERRIDE_REVERSED = "Reversed";


    @Override
    public ResourceLocation getId() {
        return ID;
    }

    /** Switching modes is a one-shot action; it has no start/stop condition. */
    @Override
    public boolean supportsConditions() {
        return false;
    }


    // Fallback values and overrides


    /** Whether pantographs without an override are set to automatic mode. */
    public boolean isFallbackAutomatic() {
        return intData(KEY_MODE) == MODE_AUTOMATIC;
    }

    /** Whether pantographs without an override are set to reversed direction. */
    public boolean isFallbackReversed() {
        return intData(KEY_DIRECTION) == DIRECTION_REVERSED;
    }

    /** Whether this instruction sets the train's direction mode. */
    public boolean setsDirectionMode() {
        // Stored master values follow the third selector's options: 0 unchanged, 1 enable, 2
        // disable. So 2 sets the mode and getDirectionMode then returns false.
        return intData(KEY_MASTER) != MASTER_UNCHANGED;
    }

    /** The direction mode set by this instruction. */
    public boolean getDirectionMode() {
        return intData(KEY_MASTER) == MASTER_ENABLE;
    }

    /** A per-position state override for the pantograph at {@code localPos} on a carriage. */
    public record PantographOverride(int carriageIndex, BlockPos localPos, boolean automatic, boolean reversed) {}

    /** Writes the per-position overrides, replacing any previously stored ones. */
    public void setOverrides(List<PantographOverride> overrides) {
        ListTag list = new ListTag();
        for (PantographOverride o : overrides) {
            CompoundTag tag = new CompoundTag();
            tag.putInt(KEY_OVERRIDE_CARRIAGE, o.carriageIndex());
            // BlockPos.asLong packs x, y and z into one long, and BlockPos.of in getOverrides
            // reverses it.
            tag.putLong(KEY_OVERRIDE_POS, o.localPos().asLong());
            tag.putBoolean(KEY_OVERRIDE_AUTOMATIC, o.automatic());
            tag.putBoolean(KEY_OVERRIDE_REVERSED, o.reversed());
            list.add(tag);
        }
        data.put(KEY_OVERRIDES, list);
    }

    /** The per-position overrides configured on this instruction. */
    public List<PantographOverride> getOverrides() {
        List<PantographOverride> out = new ArrayList<>();
        // A missing list, or one whose elements are not compounds, reads as empty, which means no
        // overrides.
        ListTag list = data.getList(KEY_OVERRIDES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            out.add(new PantographOverride(
                    tag.getInt(KEY_OVERRIDE_CARRIAGE),
                    BlockPos.of(tag.getLong(KEY_OVERRIDE_POS)),
                    tag.getBoolean(KEY_OVERRIDE_AUTOMATIC),
                    tag.getBoolean(KEY_OVERRIDE_REVERSED)));
        }
        return out;
    }


    // Execution


    @Override
    public DiscoveredPath start(ScheduleRuntime runtime, Level level) {
        Train train = runtime.train;
        // Without a train nothing is applied and currentEntry is not advanced.
        if (train == null)
            return null;

        if (setsDirectionMode()) {
            ((ITrainDirectionMode) train).dpc$setDirectionModeEnabled(getDirectionMode());
            // Push the new direction-mode state to every client.
            PacketDistributor.sendToAllPlayers(new ClientboundDirectionModePacket(train.id, getDirectionMode()));
        }

        List<PantographOverride> overrides = getOverrides();

        List<Carriage> carriages = train.carriages;
        // Overrides are keyed by the carriage's index in train.carriages, so reordering the
        // carriages changes which pantograph an override hits.
        for (int carriageIndex = 0; carriageIndex < carriages.size(); carriageIndex++) {
            CarriageContraptionEntity entity = carriages.get(carriageIndex).anyAvailableEntity();
            // Carriages with no available entity are skipped, and their pantographs keep their
            // previous state.
            if (entity == null)
                continue;

            Contraption contraption = entity.getContraption();
            if (contraption == null)
                continue;

            for (BlockPos localPos : pantographPositions(contraption)) {
                // Start from the fallback values, then let a matching per-position override win.
                boolean automatic = isFallbackAutomatic();
                boolean reversed = isFallbackReversed();
                // Only the first matching override counts; later duplicates for the same carriage
                // and position are ignored.
                for (PantographOverride o : overrides) {
                    if (o.carriageIndex() == carriageIndex && o.localPos().equals(localPos)) {
                        automatic = o.automatic();
                        reversed = o.reversed();
                        break;
                    }
                }

                // The server-side state is updated before the clients are told about it.
                apply(contraption, localPos, automatic, reversed);

                // The packet names the entity's own id, so each carriage's pantographs are
                // addressed separately.
                PacketDistributor.sendToAllPlayers(new ClientboundPantographModePacket(
                        entity.getId(), localPos, automatic, reversed));
            }
        }

        // Advance past this one-shot instruction to the next schedule entry.
        runtime.state = ScheduleRuntime.State.PRE_TRANSIT;
        // Returning null gives no path to travel, and the schedule moves straight on to the next
        // entry.
        runtime.currentEntry++;
        return null;
    }


    /** All {@code Pantograph} blocks mounted on the contraption, in local-position terms. */
    private static List<BlockPos> pantographPositions(Contraption contraption) {
        List<BlockPos> found = new ArrayList<>();
        for (Map.Entry<BlockPos, StructureTemplate.StructureBlockInfo> entry : contraption.getBlocks().entrySet()) {
            // This compares block identity against the registered pantograph block, so block-state
            // properties do not matter.
            if (entry.getValue().state().getBlock() == ModBlocks.PANTOGRAPH.get()) {
                found.add(entry.getKey());
            }
        }
        return found;
    }

    /** Writes both values into the live actor's block entity data and into the captured block data. */
    private static void apply(Contraption contraption, BlockPos localPos, boolean automatic, boolean reversed) {
        MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> actor = contraption.getActorAt(localPos);
        // A pantograph may have no actor or no block entity data. In that case only the captured
        // data below is updated.
        if (actor != null && actor.getRight() != null && actor.getRight().blockEntityData != null) {
            actor.getRight().blockEntityData.putBoolean(DpcConstants.NBT_AUTO_MODE, automatic);
            actor.getRight().blockEntityData.putBoolean(DpcConstants.NBT_REVERSED, reversed);
        }

        // The captured block data is written whether or not the live actor was updated.
        DpcContraptionData.updateCaptured(contraption, localPos, tag -> {
            tag.putBoolean(DpcConstants.NBT_AUTO_MODE, automatic);
            tag.putBoolean(DpcConstants.NBT_REVERSED, reversed);
        });
    }


    // Schedule screen rendering


    @Override
    public Pair<ItemStack, Component> getSummary() {
        return Pair.of(icon(), Component.literal(summaryText()));
    }

    private String summaryText() {
        int overrides = getOverrides().size();
        String base = (isFallbackAutomatic() ? "Automatic" : "Manual") + ", "
                + (isFallbackReversed() ? "Reversed" : "Default");
        // Example: fallback automatic and reversed with two overrides gives "Automatic, Reversed
        // (+2)".
        return overrides == 0 ? base : base + " (+" + overrides + ")";
    }

    private static ItemStack icon() {
        return new ItemStack(ModBlocks.PANTOGRAPH.get());
    }

    @Override
    public List<Component> getTitleAs(String type) {
        return List.of(Component.translatable("alsatec.schedule.instruction.pantograph_mode"));
    }

    @Override
    public void initConfigurationWidgets(ModularGuiLineBuilder builder) {
        // The option index is the stored value. Index 0 is "automatic", which matches
        // MODE_AUTOMATIC, so reordering the options reinterprets saved schedules.
        builder.addSelectionScrollInput(0, 45, (si, l) -> si
                .forOptions(List.of(state("automatic"), state("manual")))
                .titled(Component.translatable("alsatec.schedule.instruction.mode"))
                .writingTo(l), KEY_MODE);
        // Index 1 is "reversed", which matches DIRECTION_REVERSED.
        builder.addSelectionScrollInput(50, 45, (si, l) -> si
                .forOptions(List.of(state("default"), state("reversed")))
                .titled(Component.translatable("alsatec.schedule.instruction.direction"))
                .writingTo(l), KEY_DIRECTION);
        builder.addSelectionScrollInput(100, 45, (si, l) -> si
                .forOptions(List.of(state("unchanged"), state("enable"), state("disable")))
                .titled(Component.translatable("alsatec.schedule.instruction.master"))
                .writingTo(l), KEY_MASTER);
    }

    private static Component state(String key) {
        return Component.translatable("alsatec.state." + key);
    }
}
