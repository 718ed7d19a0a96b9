// Stand-in for Create's CarriageContraptionEntity: the entity of one carriage, knowing its train and index.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class CarriageContraptionEntity extends AbstractContraptionEntity {
    public UUID trainId;
    public int carriageIndex;
    private final Carriage carriage;

    public CarriageContraptionEntity(Level level, CarriageContraption contraption, Carriage carriage, int carriageIndex) {
        super(level, contraption);
        this.carriage = carriage;
        this.trainId = carriage.train.id;
        this.carriageIndex = carriageIndex;
    }

    public Carriage getCarriage() {
        return carriage;
    }
}
