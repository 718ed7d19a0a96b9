// Stand-in for Pantographs & Wires' block registry: the pantograph block, which carries a PantographBlockEntity.
package de.mrjulsen.paw.registry;

import de.mrjulsen.paw.blockentity.PantographBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ModBlocks {
    private ModBlocks() {}

    private static final Block PANTOGRAPH_BLOCK = BuiltInRegistries.BLOCK.register(
            ResourceLocation.fromNamespaceAndPath("paw", "pantograph"), new Block() {
                @Override
                public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                    return new PantographBlockEntity(pos, state);
                }
            });

    public static final Supplier<Block> PANTOGRAPH = () -> PANTOGRAPH_BLOCK;
}
