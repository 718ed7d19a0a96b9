// Stand-in for Minecraft's NbtUtils: reads a block state back from its "Name".
package net.minecraft.nbt;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {}

    /** The default state of the block named by "Name"; air when there is no name or no such block. */
    public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
        BlockState air = Blocks.AIR.defaultBlockState();
        if (!tag.contains("Name", Tag.TAG_STRING))
            return air;
        return blocks.get(ResourceLocation.parse(tag.getString("Name"))).defaultBlockState();
    }
}
