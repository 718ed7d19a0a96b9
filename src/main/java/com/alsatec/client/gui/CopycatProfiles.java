package com.alsatec.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The known collision profiles of the Copycat-family blocks, read from their block state
 * properties. A profile of {@code null} falls back to the block's AABB footprint.
 */
final class CopycatProfiles {
	/**
	 * Side of the 16x16 pixel grid. Profiles are N * N arrays indexed y * N + x, where x runs
	 * along the length axis and y is the height.
	 */
	private static final int N = BlockAppearance.PROFILE_RESOLUTION;

	private CopycatProfiles() {}

	/** The exact collision profile for {@code state}, or {@code null} for the AABB fallback. */
	static boolean[] profile(BlockState state, ResourceLocation blockId, Direction.Axis lengthAxis) {
		// Only the path is matched, so a block with one of these paths gets this profile whatever
		// its namespace. Unknown paths fall back.
		return switch (blockId.getPath()) {
			case "copycat_slab" -> slab(state, lengthAxis);
			case "copycat_board" -> board(state, lengthAxis);
			case "copycat_byte" -> byteBlock(state, lengthAxis);
			case "copycat_stairs" -> stairs(state, lengthAxis);
			case "copycat_layer" -> layer(state, lengthAxis);
			case "copycat_slope" -> slope(state, lengthAxis);
			case "copycat_slope_layer" -> slopeLayer(state, lengthAxis);
			default -> null;
		};
	}

	/** Double slabs fall back; vertical halves split the length axis, others the height. */
	private static boolean[] slab(BlockState state, Direction.Axis lengthAxis) {
		String type = stringValue(state, "type");
		String axis = stringValue(state, "axis");
		if ("double".equals(type)) {
			return null;
		}
		// A missing type or "bottom" gives the low half; only "top" picks the upper one.
		boolean low = !"top".equals(type);
		// No axis property, or axis y, means a horizontal slab split by height.
		if (axis == null || "y".equals(axis)) {
			return low ? BlockAppearance.fromBoxes(new int[][]{{0, 0, N, 8}})
					: BlockAppearance.fromBoxes(new int[][]{{0, 8, N, N}});
		}
		if (axis.equals(lengthAxis.getSerializedName())) {
			return low ? BlockAppearance.fromBoxes(new int[][]{{0, 0, 8, N}})
					: BlockAppearance.fromBoxes(new int[][]{{8, 0, N, N}});
		}
		// A slab split across the length axis falls back.
		return null;
	}

	/**
	 * One 1-thick box per true face in the length/height plane; any true face across the
	 * length falls back.
	 */
	private static boolean[] board(BlockState state, Direction.Axis lengthAxis) {
		List<int[]> boxes = new ArrayList<>();
		if (bool(state, "down")) {
			boxes.add(new int[]{0, 0, N, 1});
		}
		if (bool(state, "up")) {
			boxes.add(new int[]{0, N - 1, N, N});
		}
		String lowName = lengthAxis == Direction.Axis.X ? "west" : "north";
		String highName = lengthAxis == Direction.Axis.X ? "east" : "south";
		String depthA = lengthAxis == Direction.Axis.X ? "north" : "west";
		String depthB = lengthAxis == Direction.Axis.X ? "south" : "east";
		if (bool(state, lowName)) {
			boxes.add(new int[]{0, 0, 1, N});
		}
		if (bool(state, highName)) {
			boxes.add(new int[]{N - 1, 0, N, N});
		}
		// Any true depth face falls back, even when length or height faces are also set.
		if (bool(state, depthA) || bool(state, depthB)) {
			return null;
		}
		// No true face at all falls back as well.
		return boxes.isEmpty() ? null : BlockAppearance.fromBoxes(boxes.toArray(new int[0][]));
	}

	/**
	 * Each 8x8 quadrant of the length/height plane is filled when either of the two bytes
	 * behind it across the length is present.
	 */
	private static boolean[] byteBlock(BlockState state, Direction.Axis lengthAxis) {
		String lowSide = lengthAxis == Direction.Axis.X ? "west" : "north";
		String highSide = lengthAxis == Direction.Axis.X ? "east" : "south";
		String depthA = lengthAxis == Direction.Axis.X ? "north" : "west";
		String depthB = lengthAxis == Direction.Axis.X ? "south" : "east";
		List<int[]> boxes = new ArrayList<>();
		for (int hi = 0; hi < 2; hi++) {
			String half = hi == 0 ? "bottom" : "top";
			for (int li = 0; li < 2; li++) {
				String side = li == 0 ? lowSide : highSide;
				// For example, with length X, the bottom low quadrant is filled by
				// bottom_northwest or bottom_southwest.
				boolean filled = bool(state, half + "_" + combine(depthA, side))
						|| bool(state, half + "_" + combine(depthB, side));
				if (filled) {
					int x0 = li == 0 ? 0 : 8;
					int y0 = hi == 0 ? 0 : 8;
					boxes.add(new int[]{x0, y0, x0 + 8, y0 + 8});
				}
			}
		}
		// All four quadrants make a full cube, which the AABB already covers.
		if (boxes.size() == 4) {
			return null; // full block: AABB fallback
		}
		return boxes.isEmpty() ? null : BlockAppearance.fromBoxes(boxes.toArray(new int[0][]));
	}

	/**
	 * Property names always put north or south first, so combine("west", "north") and
	 * combine("north", "west") both give "northwest".
	 */
	private static String combine(String depth, String side) {
		boolean depthIsNorthSouth = depth.equals("north") || depth.equals("south");
		return depthIsNorthSouth ? depth + side : side + depth;
	}

	/**
	 * A slab half plus an 8-deep step towards the facing's end; stairs facing across the
	 * length and inner corners fall back.
	 */
	private static boolean[] stairs(BlockState state, Direction.Axis lengthAxis) {
		String facing = stringValue(state, "facing");
		String half = stringValue(state, "half");
		String shape = stringValue(state, "shape");
		if (facing == null) {
			return null;
		}
		Direction dir = byName(facing);
		if (dir == null) {
			return null;
		}
		// A missing half, or any value other than "top", is treated as bottom.
		boolean top = "top".equals(half);
		if (dir.getAxis() != lengthAxis) {
			return null;
		}
		// Only inner corners fall back; straight and outer shapes get the same two boxes.
		if (shape != null && shape.startsWith("inner")) {
			return null;
		}
		boolean stepHigh = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE;
		int[] slab = top ? new int[]{0, 8, N, N} : new int[]{0, 0, N, 8};
		// The step fills y 8..16 for bottom stairs and y 0..8 for top stairs. It spans x 8..16
		// when facing the positive end and x 0..8 otherwise.
		int[] step = stepHigh
				? new int[]{8, top ? 0 : 8, N, top ? 8 : N}
				: new int[]{0, top ? 0 : 8, 8, top ? 8 : N};
		return BlockAppearance.fromBoxes(slab, step);
	}

	/**
	 * A layer of {@code layers * 2} pixels against the facing side (down by default); full
	 * thickness and layers facing across the length fall back.
	 */
	private static boolean[] layer(BlockState state, Direction.Axis lengthAxis) {
		int layers = intValue(state, "layers", 1);
		// Two pixels per layer, clamped to 1..16. Layers 3 gives 6 and layers 0 gives 1; layers 8
		// or more gives 16, which falls back.
		int thickness = Math.max(1, Math.min(N, layers * 2));
		if (thickness >= N) {
			return null;
		}
		String facing = stringValue(state, "facing");
		// A missing or unrecognised facing is treated as down.
		Direction dir = facing == null ? Direction.DOWN : byName(facing);
		if (dir == null) {
			dir = Direction.DOWN;
		}
		if (dir.getAxis() == Direction.Axis.Y) {
			return dir == Direction.DOWN
					? BlockAppearance.fromBoxes(new int[][]{{0, 0, N, thickness}})
					: BlockAppearance.fromBoxes(new int[][]{{0, N - thickness, N, N}});
		}
		if (dir.getAxis() != lengthAxis) {
			return null;
		}
		return dir.getAxisDirection() == Direction.AxisDirection.NEGATIVE
				? BlockAppearance.fromBoxes(new int[][]{{0, 0, thickness, N}})
				: BlockAppearance.fromBoxes(new int[][]{{N - thickness, 0, N, N}});
	}

	/** A full-height ramp rising towards the facing's end. */
	private static boolean[] slope(BlockState state, Direction.Axis lengthAxis) {
		String facing = stringValue(state, "facing");
		Direction dir = facing == null ? null : byName(facing);
		if (dir == null || dir.getAxis() != lengthAxis) {
			return null;
		}
		return ramp(0, N, risesTowardsHighEnd(dir));
	}

	private static boolean risesTowardsHighEnd(Direction dir) {
		return dir.getAxisDirection() == Direction.AxisDirection.POSITIVE;
	}

	/**
	 * A ramp up to {@code min(16, layers * 2)}, flipped to the ceiling for {@code half=top}.
	 */
	private static boolean[] slopeLayer(BlockState state, Direction.Axis lengthAxis) {
		String facing = stringValue(state, "facing");
		Direction dir = facing == null ? null : byName(facing);
		if (dir == null || dir.getAxis() != lengthAxis) {
			return null;
		}
		// Layers default to 8, which gives a full 16-high ramp. The clamp keeps the height in
		// 1..16.
		int height = Math.max(1, Math.min(N, intValue(state, "layers", 8) * 2));
		boolean[] profile = ramp(0, height, risesTowardsHighEnd(dir));
		return "top".equals(stringValue(state, "half")) ? flipVertically(profile) : profile;
	}

	/**
	 * Columns of a linear ramp from {@code baseHeight} to {@code peakHeight}, rising towards
	 * the high or the low end of the length axis.
	 */
	private static boolean[] ramp(int baseHeight, int peakHeight, boolean risingTowardsHigh) {
		boolean[] profile = new boolean[N * N];
		for (int x = 0; x < N; x++) {
			int along = risingTowardsHigh ? x : N - 1 - x;
			// Column along = 0 is the low end of the rise. With base 0 and peak 16 the heights run
			// 1, 2, ... 16. With peak 8 they run 1, 1, 2, 2, ... 8, because Math.round rounds
			// halves up.
			int top = baseHeight + (int) Math.round((peakHeight - baseHeight) * (along + 1) / (double) N);
			// The cap keeps the rows inside the grid if the peak exceeds N.
			for (int y = 0; y < Math.min(N, top); y++) {
				profile[y * N + x] = true;
			}
		}
		return profile;
	}

	/**
	 * Expects an N * N array; row y moves to row N - 1 - y.
	 */
	private static boolean[] flipVertically(boolean[] profile) {
		boolean[] flipped = new boolean[profile.length];
		for (int y = 0; y < N; y++) {
			for (int x = 0; x < N; x++) {
				flipped[(N - 1 - y) * N + x] = profile[y * N + x];
			}
		}
		return flipped;
	}

	/**
	 * Returns null for a name that no Direction serializes to.
	 */
	private static Direction byName(String name) {
		for (Direction d : Direction.values()) {
			if (d.getSerializedName().equals(name)) {
				return d;
			}
		}
		return null;
	}

	private static boolean bool(BlockState state, String name) {
		return "true".equals(stringValue(state, name));
	}

	private static int intValue(BlockState state, String name, int fallback) {
		String value = stringValue(state, name);
		if (value == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The serialized value of a property on any block, or {@code null} if the block lacks it. */
	static String propertyValue(BlockState state, String name) {
		return stringValue(state, name);
	}

	private static String stringValue(BlockState state, String name) {
		// Linear scan by property name. It returns the serialized value, such as "top" or "true",
		// or null when the state has no such property.
		for (Property property : state.getProperties()) {
			if (property.getName().equals(name)) {
				return property.getName(state.getValue(property));
			}
		}
		return null;
	}
}
