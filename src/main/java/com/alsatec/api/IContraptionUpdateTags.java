package com.alsatec.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Contraption-owned per-block update-tag buffer.
 */
public interface IContraptionUpdateTags {

    /**
     * Return the update-tag entry for {@code pos}, or {@code null}
     * if no entry is registered.
     */
    CompoundTag dpc$getUpdateTag(BlockPos pos);

    /**
     * Register an update tag at {@code pos}.
     */
    void dpc$putUpdateTag(BlockPos pos, CompoundTag tag);
}
