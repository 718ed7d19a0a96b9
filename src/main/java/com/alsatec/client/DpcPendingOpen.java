package com.alsatec.client;

import com.alsatec.client.gui.DpcLockedScreen;
import com.alsatec.client.gui.PantographControlScreen;
import com.alsatec.network.ClientboundOpenResponsePacket;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.station.StationScreen;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;

/**
 * Client-side pending-open-request tracker. Holds at most one outstanding
 * station-screen open; once the server's {@link ClientboundOpenResponsePacket}
 * for that exact train UUID lands, opens either {@link PantographControlScreen}
 * (granted) or a {@link DpcLockedScreen} (any other status). A
 * {@link ClientboundOpenResponsePacket} with a train UUID that doesn't match
 * the pending entry is ignored.
 */
public final class DpcPendingOpen {

    /**
     * These fields are static, so at most one request is pending. A second await replaces the
     * first, and the earlier reply then fails the id check.
     */
    private static UUID pendingTrainId;
    private static Train pendingTrain;
    private static StationScreen pendingScreen;
    private static Direction pendingParkingDirection;

    private DpcPendingOpen() {}

    /** Record an outstanding open request. Overwrites any prior pending entry. */
    public static void await(UUID trainId, Train train, StationScreen screen, Direction parkingDirection) {
        pendingTrainId = trainId;
        pendingTrain = train;
        pendingScreen = screen;
        pendingParkingDirection = parkingDirection;
    }

    /** Resolve the pending request, if it matches the response's train id. */
    public static void onResponse(ClientboundOpenResponsePacket packet) {
        // A reply for any other train is ignored and leaves the pending entry in place.
        if (pendingTrainId == null || !pendingTrainId.equals(packet.trainId())) {
            return;
        }
        Train train = pendingTrain;
        StationScreen screen = pendingScreen;
        Direction parkingDirection = pendingParkingDirection;
        // Cleared before any screen opens, so a duplicate reply for the same train finds nothing
        // pending and does nothing.
        clear();
        // A matching reply for an entry recorded without a train is consumed but opens no screen.
        if (train == null) return;
        // Status 0 means the open was granted.
        if (packet.status() == ClientboundOpenResponsePacket.ALLOWED) {
            Minecraft.getInstance().setScreen(
                    new PantographControlScreen(
                            screen,
                            train,
                            parkingDirection,
                            packet.locked(),
                            packet.lockOwnerName()));
        } else {
            // Every non-zero status, including unknown codes, goes to the locked screen along with
            // the reported holder.
            Minecraft.getInstance().setScreen(
                    new DpcLockedScreen(screen, packet.status(), packet.who()));
        }
    }

    private static void clear() {
        pendingTrainId = null;
        pendingTrain = null;
        pendingScreen = null;
        pendingParkingDirection = null;
    }
}
