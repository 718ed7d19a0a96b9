package com.alsatec.api;

import java.util.UUID;

/**
 * Train lock — captures the edit-lock state where one player holds an exclusive
 * edit session on the train.
 *
 * <p>Three accessors:</p>
 * <ul>
 *   <li>{@link #dpc$getLockOwner()} — the player UUID holding the lock, or
 *       {@code null} if unlocked.</li>
 *   <li>{@link #dpc$getLockOwnerName()} — the display name of the lock
 *       owner, or {@code null} when unlocked.</li>
 *   <li>{@link #dpc$setLock(UUID, String)} — writes both fields in a single call.
 *       Callers pass {@code null} owner / {@code null} name to unlock; pass both
 *       together to lock.</li>
 * </ul>
 */
public interface ITrainLockState {

    /** The lock holder's UUID, or {@code null} when the train is unlocked. */
    UUID dpc$getLockOwner();

    /**
     * The lock holder's display name, or {@code null} when the train is unlocked.
     */
    String dpc$getLockOwnerName();

    /**
     * Set or clear the lock state.
     *
     * <p>Pass {@code owner != null} + {@code ownerName != null} to lock.
     * Pass both as {@code null} to unlock.</p>
     */
    void dpc$setLock(UUID owner, String ownerName);

    /** Convenience: {@code true} iff a lock owner is currently set. */
    default boolean dpc$isLocked() {
        // Only the UUID decides the lock. A name set without an owner still reads as unlocked, so
        // an unlock must clear the owner.
        return dpc$getLockOwner() != null;
    }
}
