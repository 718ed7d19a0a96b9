package com.alsatec;

import com.simibubi.create.content.trains.entity.Train;

import de.mrjulsen.paw.registry.ModBlocks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/** A fresh stand-in host with the mod loaded and Alice playing on the local client. */
public abstract class HostTest {
    protected static final Block BODY = new Block();

    protected Host host;
    protected ServerPlayer alice;

    @BeforeEach
    void startHost() {
        Host.loadMod(AlsaTec::new);
        host = new Host();
        alice = host.join("Alice", 0, true);
    }

    protected static BlockState pantograph(Direction facing) {
        return ModBlocks.PANTOGRAPH.get().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    /** A carriage's blocks from position, state pairs. */
    protected static Map<BlockPos, BlockState> blocks(Object... posThenState) {
        Map<BlockPos, BlockState> map = new LinkedHashMap<>();
        for (int i = 0; i < posThenState.length; i += 2)
            map.put((BlockPos) posThenState[i], (BlockState) posThenState[i + 1]);
        return map;
    }

    /** A carriage of two body blocks along X with a pantograph facing east on top of the first. */
    protected static Map<BlockPos, BlockState> pantographCarriage() {
        return blocks(new BlockPos(0, 0, 0), BODY.defaultBlockState(), new BlockPos(1, 0, 0), BODY.defaultBlockState(),
                new BlockPos(0, 1, 0), pantograph(Direction.EAST));
    }

    /** A train on both sides, assembled along east: {server, client}. */
    @SafeVarargs
    protected final Train[] train(Map<BlockPos, BlockState>... carriages) {
        return host.train(Direction.EAST, Arrays.asList(carriages));
    }

    /** How many payloads of this type Alice's client has received. */
    protected int count(Class<?> type) {
        return (int) alice.received.stream().filter(type::isInstance).count();
    }

    protected static <T> T last(ServerPlayer player, Class<T> type) {
        List<T> of = player.received.stream().filter(type::isInstance).map(type::cast).toList();
        return of.isEmpty() ? null : of.get(of.size() - 1);
    }
}
