package com.alsatec.client.gui;

import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;

/**
 * The appearance side of block instancing: whether a canvas cell is see-through
 * and what silhouette a side shows.
 *
 * <p>A side's silhouette is first measured from the block's
 * {@link BakedModelProfiler baked model}. Failing that, copycats, Train
 * Utilities doors and Create Railways Navigator blocks get a 16x16 occupancy
 * mask built from their state properties - {@link CopycatProfiles} and
 * {@link CrnProfiles}. A solid-filled or empty profile means "no silhouette
 * beyond the rectangle" and stays null. Glass is anything in the NeoForge glass
 * block or glass pane tags or the impermeable tag, any vanilla
 * {@link TransparentBlock}, and copycats covered in such a material.</p>
 */
public final class BlockAppearance {

    private BlockAppearance() {}

    /** Side-profile resolution: one bit per pixel of a side's canvas slot. */
    public static final int PROFILE_RESOLUTION = 16;

    /**
     * The 16x16 (row-major, {@code [y * 16 + x]}) occupancy mask of this block
     * as seen from a side whose canvas u-axis follows {@code lengthAxis},
     * optionally mirrored, or {@code null} when no silhouette is known.
     */
    public static boolean[] sideProfile(BlockState state, Axis lengthAxis, boolean mirrored) {
        // A measured profile wins. Because solid sides are cached as null too, a fully solid model
        // still falls through to the fallbacks below.
        boolean[] measured = BakedModelProfiler.profile(state, lengthAxis, mirrored);
        if (measured != null) return measured;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        boolean[] base;
        // Order matters: the copycat test runs first, so a door whose path contains "copycat"
        // takes the copycat route.
        if (isCopycat(id)) {
            base = CopycatProfiles.profile(state, id, lengthAxis);
        } else if (isDoor(state)) {
            base = doorProfile(state, lengthAxis);
        } else if ("createrailwaysnavigator".equals(id.getNamespace())) {
            base = CrnProfiles.profile(state, id, lengthAxis);
        } else {
            base = null;
        }
        // Measured profiles come back already mirrored, so only the fallback is mirrored here. A
        // null base passes through as null.
        return mirrored ? mirror(base) : base;
    }

    private static boolean isCopycat(ResourceLocation id) {
        // Matches the substring anywhere in the path, in any namespace.
        return id.getPath().contains("copycat");
    }

    /** {@code true} when this is a Train Utilities {@code door_*} block. */
    public static boolean isDoor(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return "trainutilities".equals(id.getNamespace()) && id.getPath().startsWith("door_");
    }

    /**
     * The door panel's footprint from the 'facing' + 'open' blockstate: a
     * 3-pixel-thick full-height panel on the side its normal points to, with
     * the normal turned clockwise when open. {@code null} when the panel does
     * not face along {@code lengthAxis}.
     */
    private static boolean[] doorProfile(BlockState state, Axis lengthAxis) {
        Direction facing = null;
        // Matched against every direction's serialized name; a missing or unknown value gives
        // null.
        String facingName = CopycatProfiles.propertyValue(state, "facing");
        for (Direction dir : Direction.values()) {
            if (dir.getSerializedName().equals(facingName)) {
                facing = dir;
                break;
            }
        }
        if (facing == null) return null;
        boolean open = "true".equals(CopycatProfiles.propertyValue(state, "open"));
        // Opening turns the normal clockwise, for example north to east, which moves the panel
        // from the Z axis to X.
        Direction panel = open ? facing.getClockWise() : facing;
        if (panel.getAxis() != lengthAxis) return null;
        // The negative side fills columns 0 to 2 and the positive side fills columns 13 to 15,
        // full height in both cases.
        return panel.getAxisDirection() == Direction.AxisDirection.NEGATIVE
                ? fromBoxes(new int[]{0, 0, 3, 16})
                : fromBoxes(new int[]{13, 0, 16, 16});
    }

    /**
     * Clamps and ORs {@code [x0, y0, x1, y1]} boxes (16ths) into a
     * fresh mask.
     */
    public static boolean[] fromBoxes(int[]... boxes) {
        boolean[] m = new boolean[PROFILE_RESOLUTION * PROFILE_RESOLUTION];
        for (int[] b : boxes) {
            // Corners are put in order and clamped to 0..16, with exclusive upper ends. For
            // example, {5, -2, 3, 20} fills columns 3 and 4 and rows 0 to 15.
            int x0 = Math.max(0, Math.min(b[0], b[2]));
            int y0 = Math.max(0, Math.min(b[1], b[3]));
            int x1 = Math.min(PROFILE_RESOLUTION, Math.max(b[0], b[2]));
            int y1 = Math.min(PROFILE_RESOLUTION, Math.max(b[1], b[3]));
            for (int dy = y0; dy < y1; dy++) {
                for (int dx = x0; dx < x1; dx++) m[dy * PROFILE_RESOLUTION + dx] = true;
            }
        }
        return m;
    }

    /** Horizontally mirrors a row-major 16x16 mask. */
    public static boolean[] mirror(boolean[] mask) {
        // Null passes through unchanged.
        if (mask == null) return null;
        boolean[] mirrored = new boolean[mask.length];
        for (int y = 0; y < PROFILE_RESOLUTION; y++) {
            for (int x = 0; x < PROFILE_RESOLUTION; x++) {
                // Column x moves to 15 - x, so column 0 swaps with 15 and column 3 with 12.
                mirrored[y * PROFILE_RESOLUTION + (PROFILE_RESOLUTION - 1 - x)]
                        = mask[y * PROFILE_RESOLUTION + x];
            }
        }
        return mirrored;
    }

    /**
     * Is this block a see-through surface: glass (NeoForge glass block and
     * glass pane tags, the impermeable tag), any vanilla
     * {@link TransparentBlock}, or a copycat clad in such a material.
     */
    public static boolean isGlass(BlockState state, CompoundTag blockEntityTag) {
        // Block-entity data is read only when the state itself is not glass.
        if (isGlassState(state)) return true;
        return anyCopycatMaterialMatches(blockEntityTag);
    }

    private static boolean isGlassState(BlockState state) {
        return state.is(Tags.Blocks.GLASS_BLOCKS)
                || state.is(Tags.Blocks.GLASS_PANES)
                || state.is(BlockTags.IMPERMEABLE)
                || state.getBlock() instanceof TransparentBlock;
    }

    /**
     * Walks the material-carrying copycat NBT: the Create copycat's
     * {@code Material} compound and the per-part
     * {@code material_data.{part}.material} entries.
     */
    private static boolean anyCopycatMaterialMatches(CompoundTag nbt) {
        // A block without block-entity data is never copycat glass.
        if (nbt == null) return false;
        if (nbt.contains("Material", Tag.TAG_COMPOUND)
                && isGlassMaterial(nbt.getCompound("Material"))) return true;
        if (nbt.contains("material_data", Tag.TAG_COMPOUND)) {
            CompoundTag data = nbt.getCompound("material_data");
            // One glass part is enough to make the whole copycat count as glass.
            for (String cellKey : data.getAllKeys()) {
                // An entry that is not a compound reads as an empty tag, which has no material and
                // is skipped.
                CompoundTag cellTag = data.getCompound(cellKey);
                if (cellTag.contains("material", Tag.TAG_COMPOUND)
                        && isGlassMaterial(cellTag.getCompound("material"))) return true;
            }
        }
        return false;
    }

    private static boolean isGlassMaterial(CompoundTag materialTag) {
        // A material with no name or an unknown block reads back as air and is rejected below.
        BlockState state = NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), materialTag);
        if (state.isAir()) return false;
        // A copycat with no material reads back as its own base block, which is not glass.
        ResourceLocation materialId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if ("copycat_base".equals(materialId.getPath())) return false;
        return isGlassState(state);
    }
}
