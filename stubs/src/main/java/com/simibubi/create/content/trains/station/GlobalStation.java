// Stand-in for Create's GlobalStation: the station and the train standing at it.
package com.simibubi.create.content.trains.station;

import com.simibubi.create.content.trains.entity.Train;

public class GlobalStation {
    /** The train at the station, or null. */
    public Train presentTrain;
}
