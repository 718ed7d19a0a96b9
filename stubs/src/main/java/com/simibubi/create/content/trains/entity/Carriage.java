// Stand-in for Create's Carriage: its train, bogey spacing and the entity that shows it on this side, if loaded.
package com.simibubi.create.content.trains.entity;

public class Carriage {
    public Train train;
    public int bogeySpacing;
    /** The loaded entity of this carriage on this side, or null. */
    public CarriageContraptionEntity entity;

    public Carriage(Train train, int bogeySpacing) {
        this.train = train;
        this.bogeySpacing = bogeySpacing;
    }

    public CarriageContraptionEntity anyAvailableEntity() {
        return entity;
    }
}
