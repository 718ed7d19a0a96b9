// Stand-in for Create's ScheduleRuntime: a train working through its schedule.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.graph.DiscoveredPath;

import net.minecraft.world.level.Level;

public class ScheduleRuntime {
    public enum State {
        PRE_TRANSIT, IN_TRANSIT, POST_TRANSIT
    }

    public Train train;
    public Schedule schedule = new Schedule();
    public State state = State.PRE_TRANSIT;
    public int currentEntry;

    public ScheduleRuntime(Train train) {
        this.train = train;
    }

    /** Starts the instruction of the current entry; a path, if any, is the route to travel. */
    public DiscoveredPath startCurrentInstruction(Level level) {
        return schedule.entries.get(currentEntry).start(this, level);
    }
}
