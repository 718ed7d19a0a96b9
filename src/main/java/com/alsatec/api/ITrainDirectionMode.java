package com.alsatec.api;

/**
 * Per-train direction-tracking mode.
 *
 * <p>{@code true} means direction mode is enabled for the train.
 */
public interface ITrainDirectionMode {

    boolean dpc$isDirectionModeEnabled();

    /**
     * The flag applies to the whole train, not to single carriages.
     */
    void dpc$setDirectionModeEnabled(boolean enabled);
}
