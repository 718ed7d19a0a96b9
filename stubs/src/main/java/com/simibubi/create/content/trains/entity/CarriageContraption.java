// Stand-in for Create's CarriageContraption: a contraption assembled along one direction.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.Direction;

public class CarriageContraption extends Contraption {
    private final Direction assemblyDirection;

    public CarriageContraption(Direction assemblyDirection) {
        this.assemblyDirection = assemblyDirection;
    }

    public Direction getAssemblyDirection() {
        return assemblyDirection;
    }
}
