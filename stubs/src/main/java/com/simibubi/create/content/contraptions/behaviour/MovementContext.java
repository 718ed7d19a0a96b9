// Stand-in for Create's MovementContext: what an actor knows while its contraption moves.
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
    public BlockPos localPos;
    /** The actor's own copy of its block entity data. */
    public CompoundTag blockEntityData;
    public Contraption contraption;
    public Vec3 motion = Vec3.ZERO;

    public MovementContext(StructureBlockInfo info, Contraption contraption) {
        this.localPos = info.pos();
        this.blockEntityData = info.nbt() == null ? new CompoundTag() : info.nbt().copy();
        this.contraption = contraption;
    }
}
