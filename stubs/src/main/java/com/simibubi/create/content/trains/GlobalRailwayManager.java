// Stand-in for Create's GlobalRailwayManager: one side's trains by id.
package com.simibubi.create.content.trains;

import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.Train;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class GlobalRailwayManager {
    public final Map<UUID, Train> trains = new LinkedHashMap<>();

    /** The railway data of the level's side. */
    public GlobalRailwayManager sided(Level level) {
        return level != null && level.isClientSide() ? Create.CLIENT_RAILWAYS : this;
    }

    /** Called by the host when a player joins; Create syncs its own railway data here. */
    public void playerLogin(Player player) {
    }
}
