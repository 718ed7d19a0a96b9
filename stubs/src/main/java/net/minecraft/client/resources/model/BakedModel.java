// Stand-in for Minecraft's BakedModel: the quads of a state, for no side (null) or one cull face.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public interface BakedModel {
    /** The render type is unused here and passed as null. */
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, Object renderType);
}
