package com.alsatec.client.gui;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The known collision profiles of the "Advanced Display" blocks: the slab, the half panel
 * and the panel, read from their block state properties.
 */
final class CrnProfiles {
	private CrnProfiles() {}

	/** The exact collision profile for {@code state}, or {@code null} for the AABB fallback. */
	static boolean[] profile(BlockState state, ResourceLocation blockId, Direction.Axis lengthAxis) {
		// Matched on the path only; unknown paths fall back.
		return switch (blockId.getPath()) {
			case "advanced_display_slab" -> slab(state);
			case "advanced_display_half_panel" -> halfPanel(state, lengthAxis);
			case "advanced_display_panel" -> panel(state, lengthAxis);
			default -> null;
		};
	}

	/** {@code y_alignment} places a 16x8 band at the bottom, center or top. */
	private static boolean[] slab(BlockState state) {
		// The slab does not use the length axis. A missing or unrecognised alignment gives the
		// bottom band.
		return switch (alignment(state)) {
			case "positive" -> BlockAppearance.fromBoxes(new int[][]{{0, 8, 16, 16}});
			case "center" -> BlockAppearance.fromBoxes(new int[][]{{0, 4, 16, 12}});
			default -> BlockAppearance.fromBoxes(new int[][]{{0, 0, 16, 8}});
		};
	}

	/** An 8-tall band: 4 wide when facing along the length, full width otherwise. */
	private static boolean[] halfPanel(BlockState state, Direction.Axis lengthAxis) {
		int lo = yBandLow(state);
		if (facesAlongLength(state, lengthAxis)) {
			// A 4-wide band centred along the length, x 6..10.
			return BlockAppearance.fromBoxes(new int[][]{{6, lo, 10, lo + 8}});
		}
		return BlockAppearance.fromBoxes(new int[][]{{0, lo, 16, lo + 8}});
	}

	/** A full-height bar from x = 3 to 13 when facing along the length; otherwise falls back. */
	private static boolean[] panel(BlockState state, Direction.Axis lengthAxis) {
		if (facesAlongLength(state, lengthAxis)) {
			return BlockAppearance.fromBoxes(new int[][]{{3, 0, 13, 16}});
		}
		// A panel facing across the length falls back.
		return null;
	}

	/** The low end of the 8-deep occupied y band: positive 8, center 4, negative 0. */
	private static int yBandLow(BlockState state) {
		// Any unrecognised value is treated like negative, giving the band 0..8.
		return switch (alignment(state)) {
			case "positive" -> 8;
			case "center" -> 4;
			default -> 0; // negative
		};
	}

	private static String alignment(BlockState state) {
		String value = CopycatProfiles.propertyValue(state, "y_alignment");
		return value == null ? "negative" : value;
	}

	/**
	 * False when facing is missing or names no Direction.
	 */
	private static boolean facesAlongLength(BlockState state, Direction.Axis lengthAxis) {
		String facing = CopycatProfiles.propertyValue(state, "facing");
		if (facing == null) {
			return false;
		}
		for (Direction d : Direction.values()) {
			if (d.getSerializedName().equals(facing)) {
				return d.getAxis() == lengthAxis;
			}
		}
		return false;
	}
}
