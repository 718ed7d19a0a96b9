package com.alsatec;

/**
 * Centralized NBT key names used across the mod.
 *
 * <p>Keeping all keys in one file prevents accidental key reuse.
 */
public final class DpcConstants {

    /**
     * Holds only constants and is never instantiated.
     */
    private DpcConstants() {}

    // === Per-Carriage NBT fields ============================================

    public static final String NBT_AUTO_MODE = "DpcAutoMode";
    public static final String NBT_REVERSED = "DpcReversed";

    // === Per-Train NBT fields ===============================================

    public static final String NBT_TRAIN_DIRECTION_MODE = "AlsaTecEnabled";
    /**
     * Owner UUID and display name use separate keys, matching the two lock accessors.
     */
    public static final String NBT_LOCK_OWNER = "DpcLockOwner";
    public static final String NBT_LOCK_OWNER_NAME = "DpcLockOwnerName";
}
