// Stand-in for Minecraft's BlockEntity: the data of one placed block, saved with its id and loaded from update tags.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.state = state;
    }

    public BlockState getBlockState() {
        return state;
    }

    public CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        saveAdditional(tag, registries);
        return tag;
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /** Loads what the server sent the client for this block. */
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
    }
}
