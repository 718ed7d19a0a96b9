// Stand-in for Minecraft's Direction with its Axis and AxisDirection.
package net.minecraft.core;

import java.util.Locale;

/**
 * Unlike Minecraft's, there is no getStepY, getOpposite or counter-clockwise turn.
 */
public enum Direction {
    DOWN(Axis.Y, AxisDirection.NEGATIVE),
    UP(Axis.Y, AxisDirection.POSITIVE),
    NORTH(Axis.Z, AxisDirection.NEGATIVE),
    SOUTH(Axis.Z, AxisDirection.POSITIVE),
    WEST(Axis.X, AxisDirection.NEGATIVE),
    EAST(Axis.X, AxisDirection.POSITIVE);

    private final Axis axis;
    private final AxisDirection axisDirection;

    Direction(Axis axis, AxisDirection axisDirection) {
        this.axis = axis;
        this.axisDirection = axisDirection;
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getStepX() {
        return axis == Axis.X ? axisDirection.step : 0;
    }

    public int getStepZ() {
        return axis == Axis.Z ? axisDirection.step : 0;
    }

    /** The next horizontal direction clockwise seen from above: north, east, south, west. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public enum Axis {
        X, Y, Z;

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }
    }
}
