// Stand-in for Create's StationBlockEntity: knows the direction trains assemble in.
package com.simibubi.create.content.trains.station;

import net.minecraft.core.Direction;

public class StationBlockEntity {
    private final Direction assemblyDirection;

    public StationBlockEntity(Direction assemblyDirection) {
        this.assemblyDirection = assemblyDirection;
    }

    public Direction getAssemblyDirection() {
        return assemblyDirection;
    }
}
