// Stand-in for Create's StationScreen: the station window of a built station.
package com.simibubi.create.content.trains.station;

public class StationScreen extends AbstractStationScreen {
    public StationScreen(StationBlockEntity blockEntity, GlobalStation station) {
        super(blockEntity, station);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void tick() {
        super.tick();
    }
}
