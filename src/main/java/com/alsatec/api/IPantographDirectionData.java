package com.alsatec.api;

import com.simibubi.create.content.trains.entity.Train;

import net.minecraft.world.phys.Vec3;

/**
 * Per-carriage pantograph direction state.
 */
public interface IPantographDirectionData {

    /**
     * Current motion vector of the carriage.
     */
    Vec3 dpc$getLiveMotion();

    /**
     * Replaces the stored motion vector.
     */
    void dpc$setLiveMotion(Vec3 motion);

    /**
     * Back-reference to the Train this carriage belongs to.
     */
    Train dpc$getTrain();

    void dpc$setTrain(Train train);

    /**
     * {@code true} when the carriage's pantographs are in auto mode.
     */
    boolean dpc$isAutoMode();

    /**
     * Independent of the reversed flag; each is set on its own.
     */
    void dpc$setAutoMode(boolean value);

    /**
     * {@code true} when the carriage's pantograph orientation is reversed.
     */
    boolean dpc$isReversed();

    /**
     * Reversal is kept even while auto mode is on.
     */
    void dpc$setReversed(boolean value);
}
