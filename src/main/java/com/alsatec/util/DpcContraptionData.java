/*
 * Copies a block's captured NBT, lets the mutator change the copy and stores a rebuilt block info
 * in its place; when the contraption exposes update tags, the same mutator also edits that tag,
 * which is seeded from the mutated NBT without its id if none exists yet.
 */
package com.alsatec.util;

import com.alsatec.api.IContraptionUpdateTags;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Updates the captured block data of a contraption and, when exposed, the update tags sent to the client. */
public final class DpcContraptionData {
    public static final String PAW_IS_EXPANDABLE = "IsExpandable";

    private DpcContraptionData() {}

    public static void updateCaptured(Contraption contraption, BlockPos localPos, Consumer<CompoundTag> mutator) {
        if (contraption == null || localPos == null)
            return;

        StructureTemplate.StructureBlockInfo info = contraption.getBlocks().get(localPos);
        // Positions with no captured block are skipped, so the mutator never runs for them.
        if (info == null)
            return;

        CompoundTag nbt = info.nbt() == null ? new CompoundTag() : info.nbt().copy();
        mutator.accept(nbt);
        contraption.getBlocks().put(localPos, new StructureTemplate.StructureBlockInfo(info.pos(), info.state(), nbt));

        if (contraption instanceof IContraptionUpdateTags updates) {
            CompoundTag updateTag = updates.dpc$getUpdateTag(localPos);
            if (updateTag == null) {
                // The seed already holds the mutator's changes, so the mutator then runs on them a
                // second time.
                updateTag = nbt.copy();
                updateTag.remove("id");
            }
            mutator.accept(updateTag);
            updates.dpc$putUpdateTag(localPos, updateTag);
        }
    }
}
