/*
 * Tests BlockAppearance's two queries behind the diagram. sideProfile returns a 16 by 16 boolean
 * grid indexed y * 16 + x, or null when no side shape applies; isGlass reports glass. Blocks are
 * registered under the ids the fallback shapes are tested with, and one block gets a hand-built
 * baked model so quad projection runs. Glass is detected through tags or through copycat material
 * NBT, in both the single-material and the per-part layout.
 */
package com.alsatec.client.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.Tags;

import org.junit.jupiter.api.Test;

/** The side profiles and glass rules the diagram is drawn from. */
class SideProfileTest {
    /**
     * Properties are made by name to match the names the block states use.
     */
    private static final Property<String> TYPE = new Property<>("type"), HALF = new Property<>("half"), SHAPE = new Property<>("shape");
    private static final Property<Direction> FACING = new Property<>("facing");
    private static final Property<Boolean> OPEN = new Property<>("open");

    private static Block block(String namespace, String path) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath(namespace, path), new Block());
    }

    private static final Block SLAB = block("create", "copycat_slab"), STAIRS = block("create", "copycat_stairs"),
            DOOR = block("trainutilities", "door_sliding"), PANEL = block("createrailwaysnavigator", "advanced_display_panel"),
            GLASS = block("minecraft", "glass"), PANE = block("minecraft", "glass_pane"), STONE = block("minecraft", "stone"),
            MODELLED = block("minecraft", "modelled");

    static {
        // Filled at class load so isGlass already sees these blocks in the tags.
        Tags.Blocks.GLASS_BLOCKS.values.add(GLASS);
        Tags.Blocks.GLASS_PANES.values.add(PANE);
    }

    private static boolean at(boolean[] profile, int x, int y) {
        // Row y = 0 is the bottom: a bottom slab fills rows 0 to 7, so (0,7) is set and (0,8) is
        // not.
        return profile[y * 16 + x];
    }

    @Test
    void fallbackProfilesFollowTheBlockStateProperties() {
        boolean[] slab = BlockAppearance.sideProfile(SLAB.defaultBlockState().setValue(TYPE, "bottom"), Axis.X, false);
        assertTrue(at(slab, 0, 7) && at(slab, 15, 0));
        assertFalse(at(slab, 0, 8));
        // A double slab is a full block and gets no profile.
        assertNull(BlockAppearance.sideProfile(SLAB.defaultBlockState().setValue(TYPE, "double"), Axis.X, false));

        BlockState stairs = STAIRS.defaultBlockState().setValue(FACING, Direction.EAST).setValue(HALF, "bottom").setValue(SHAPE, "straight");
        // A bottom straight stair facing east fills the lower half plus an upper step at high x,
        // so (12,12) is set and (4,12) is not. Mirroring moves the step to low x, and Axis.Z gives
        // null.
        boolean[] step = BlockAppearance.sideProfile(stairs, Axis.X, false);
        assertTrue(at(step, 4, 4) && at(step, 12, 12));
        assertFalse(at(step, 4, 12));
        boolean[] mirrored = BlockAppearance.sideProfile(stairs, Axis.X, true);
        assertTrue(at(mirrored, 3, 12));
        assertFalse(at(mirrored, 12, 12));
        assertNull(BlockAppearance.sideProfile(stairs, Axis.Z, false));

        BlockState door = DOOR.defaultBlockState().setValue(FACING, Direction.NORTH).setValue(OPEN, false);
        // A closed door facing north, seen along Z, fills columns 0 to 2 only; seen along X it
        // gives null. Opened, seen along X, it fills column 13 but not 12.
        boolean[] shut = BlockAppearance.sideProfile(door, Axis.Z, false);
        assertTrue(at(shut, 2, 15));
        assertFalse(at(shut, 3, 0));
        assertNull(BlockAppearance.sideProfile(door, Axis.X, false));
        boolean[] open = BlockAppearance.sideProfile(door.setValue(OPEN, true), Axis.X, false);
        assertTrue(at(open, 13, 0));
        assertFalse(at(open, 12, 0));

        boolean[] panel = BlockAppearance.sideProfile(PANEL.defaultBlockState().setValue(FACING, Direction.EAST), Axis.X, false);
        // A panel facing east fills columns 3 to 12; one facing north gives null along X.
        assertTrue(at(panel, 3, 15) && at(panel, 12, 0));
        assertFalse(at(panel, 2, 0) || at(panel, 13, 0));
        assertNull(BlockAppearance.sideProfile(PANEL.defaultBlockState().setValue(FACING, Direction.NORTH), Axis.X, false));
    }

    @Test
    void aModelsQuadsAreProjectedOntoTheSideAndMirrored() {
        float[][] corners = {{0, 0}, {0.5f, 0}, {0.5f, 0.5f}, {0, 0.5f}};
        // Eight ints per vertex, the first three being x, y, z as float bits. The four corners
        // span 0 to 0.5 on the first two axes at depth 0.5.
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            vertices[i * 8] = Float.floatToIntBits(corners[i][0]);
            vertices[i * 8 + 1] = Float.floatToIntBits(corners[i][1]);
            vertices[i * 8 + 2] = Float.floatToIntBits(0.5f);
        }
        BlockState state = MODELLED.defaultBlockState();
        // The model returns the quad only for the null side, the unculled list.
        Minecraft.getInstance().getBlockRenderer().models.put(state,
                (s, side, random, data, type) -> side == null ? List.of(new BakedQuad(vertices)) : List.of());

        boolean[] quarter = BlockAppearance.sideProfile(state, Axis.X, false);
        // Projected, the quad covers cells 0 to 7 on both axes; mirroring flips x to 8 to 15.
        assertTrue(at(quarter, 0, 0) && at(quarter, 7, 7));
        assertFalse(at(quarter, 8, 0) || at(quarter, 0, 8));
        boolean[] mirrored = BlockAppearance.sideProfile(state, Axis.X, true);
        assertTrue(at(mirrored, 15, 0) && at(mirrored, 8, 7));
        assertFalse(at(mirrored, 7, 0));
        // Stone has no model entry and no fallback, so it gets no profile.
        assertNull(BlockAppearance.sideProfile(STONE.defaultBlockState(), Axis.X, false));
    }

    @Test
    void glassIsFoundInTagsAndInACopycatsMaterial() {
        assertTrue(BlockAppearance.isGlass(GLASS.defaultBlockState(), null));
        // A slab with no NBT is not glass even though a tagged block is.
        assertFalse(BlockAppearance.isGlass(SLAB.defaultBlockState(), null));

        CompoundTag material = new CompoundTag();
        material.putString("Name", "minecraft:glass");
        CompoundTag copycat = new CompoundTag();
        copycat.put("Material", material);
        // A single copycat material is read from "Material" and its "Name".
        assertTrue(BlockAppearance.isGlass(SLAB.defaultBlockState(), copycat));

        CompoundTag paneMaterial = new CompoundTag(), part = new CompoundTag(), parts = new CompoundTag(), multi = new CompoundTag();
        paneMaterial.putString("Name", "minecraft:glass_pane");
        part.put("material", paneMaterial);
        parts.put("north", part);
        multi.put("material_data", parts);
        // The per-part layout nests material_data, then a part, then material and its Name; a pane
        // counts as glass.
        assertTrue(BlockAppearance.isGlass(SLAB.defaultBlockState(), multi));

        material.putString("Name", "minecraft:stone");
        // The same compound with a non-glass Name reads as not glass.
        assertFalse(BlockAppearance.isGlass(SLAB.defaultBlockState(), copycat));
    }
}
