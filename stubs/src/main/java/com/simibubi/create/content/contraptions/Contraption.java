// Stand-in for Create's Contraption: captured blocks by local position, the moving actors, update tags and the client's block entities.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import org.apache.commons.lang3.tuple.MutablePair;

public class Contraption {
    public AbstractContraptionEntity entity;
    protected final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    protected final List<MutablePair<StructureBlockInfo, MovementContext>> actors = new ArrayList<>();
    /** Tags sent to the client for blocks whose data changed after assembly. */
    protected Map<BlockPos, CompoundTag> updateTags = new HashMap<>();
    /** Client side: the block entities drawn on the contraption. */
    public final Map<BlockPos, BlockEntity> presentBlockEntities = new HashMap<>();

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public List<MutablePair<StructureBlockInfo, MovementContext>> getActors() {
        return actors;
    }

    public MutablePair<StructureBlockInfo, MovementContext> getActorAt(BlockPos localPos) {
        for (MutablePair<StructureBlockInfo, MovementContext> actor : actors)
            if (actor.getLeft().pos().equals(localPos))
                return actor;
        return null;
    }

    /** Assembles a block: one with a block entity keeps that entity's saved data and moves as an actor. */
    public void addBlock(BlockPos localPos, BlockState state) {
        BlockEntity blockEntity = state.getBlock().newBlockEntity(localPos, state);
        StructureBlockInfo info = new StructureBlockInfo(localPos, state, blockEntity == null ? null : blockEntity.saveWithId(null));
        blocks.put(localPos, info);
        if (blockEntity != null)
            actors.add(MutablePair.of(info, new MovementContext(info, this)));
    }

    /** On the client: makes each block entity from its update tag, else from its captured data. */
    public void createClientBlockEntities() {
        for (StructureBlockInfo info : blocks.values()) {
            BlockEntity blockEntity = info.state().getBlock().newBlockEntity(info.pos(), info.state());
            if (blockEntity == null)
                continue;
            blockEntity.handleUpdateTag(updateTags.getOrDefault(info.pos(), info.nbt()), null);
            presentBlockEntities.put(info.pos(), blockEntity);
        }
    }
}
