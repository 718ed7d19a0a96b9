// Stand-in for Pantographs & Wires' pantograph block entity: expands while it is expandable, facing the block's horizontal facing.
package de.mrjulsen.paw.blockentity;

import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Vector3d;

public class PantographBlockEntity extends BlockEntity {
    /** Whether the player lets the pantograph rise; a new one may. */
    private boolean expandable = true;
    private boolean expanded;

    public PantographBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Turns a vector of the block's model space (forward is +Z) to face the block's facing, about the vertical axis. */
    public Vector3d rotate(Vector3d vec) {
        Direction facing = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        int fx = facing.getStepX(), fz = facing.getStepZ();
        return vec.set(vec.x * fz + vec.z * fx, vec.y, vec.z * fz - vec.x * fx);
    }

    /**
     * Called each tick while the contraption moves. The real mod also fits the pantograph to the
     * wire at these positions; here it only rises while it is expandable.
     */
    public void updateContraptionValues(Vector3d localPos, UnaryOperator<Vector3d> toWorld) {
        setExpanded(expandable);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putBoolean("IsExpandable", expandable);
    }

    /** The data that is safe to copy with the block, as into a schematic. */
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("IsExpandable", expandable);
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (tag.contains("IsExpandable"))
            expandable = tag.getBoolean("IsExpandable");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, true);
    }
}
