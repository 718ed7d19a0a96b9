/*
 * Round-trips a Train through write and read. It checks that direction mode, lock owner and owner
 * name are saved, and that a save made without those settings reads back as mode off, unlocked,
 * null owner and empty name.
 */
package com.alsatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.api.ITrainLockState;
import com.simibubi.create.content.trains.entity.Train;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** J13: Train.write and Train.read carry direction mode and lock through TrainMixin. */
class TrainSaveTest {

    @Test
    void directionModeAndLockSurviveSaveAndLoad() {
        // The id is random, so the matching id after loading shows that read rebuilt this train.
        Train train = new Train(UUID.randomUUID());
        UUID owner = UUID.randomUUID();
        ((ITrainDirectionMode) train).dpc$setDirectionModeEnabled(true);
        ((ITrainLockState) train).dpc$setLock(owner, "Alice");

        Train loaded = Train.read(train.write());

        assertEquals(train.id, loaded.id);
        assertTrue(((ITrainDirectionMode) loaded).dpc$isDirectionModeEnabled());
        assertEquals(owner, ((ITrainLockState) loaded).dpc$getLockOwner());
        assertEquals("Alice", ((ITrainLockState) loaded).dpc$getLockOwnerName());
    }

    @Test
    void aSaveWithoutTheKeysReadsAsOffAndUnlocked() {
        // A fresh train never had the settings set, so its save stands for one without the keys.
        Train loaded = Train.read(new Train(UUID.randomUUID()).write());

        assertFalse(((ITrainDirectionMode) loaded).dpc$isDirectionModeEnabled());
        assertFalse(((ITrainLockState) loaded).dpc$isLocked());
        assertNull(((ITrainLockState) loaded).dpc$getLockOwner());
        assertEquals("", ((ITrainLockState) loaded).dpc$getLockOwnerName());
    }
}
