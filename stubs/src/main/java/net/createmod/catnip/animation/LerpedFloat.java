// Stand-in for catnip's LerpedFloat: a value that chases a target tick by tick, read between ticks by interpolation.
package net.createmod.catnip.animation;

public class LerpedFloat {
    public interface Chaser {
        /** Moves by speed times the distance left, and snaps once closer than 1/1000. */
        Chaser EXP = (current, speed, target) -> Math.abs(target - current) < 1.0E-3 ? target : current + (target - current) * speed;

        double chase(double current, double speed, double target);
    }

    private double previousValue, value, target, speed;
    private Chaser chaser = Chaser.EXP;

    public static LerpedFloat linear() {
        return new LerpedFloat();
    }

    public LerpedFloat startWithValue(double start) {
        previousValue = value = target = start;
        return this;
    }

    public LerpedFloat chase(double target, double speed, Chaser chaser) {
        this.target = target;
        this.speed = speed;
        this.chaser = chaser;
        return this;
    }

    public void tickChaser() {
        previousValue = value;
        value = chaser.chase(value, speed, target);
    }

    public float getValue(float partialTicks) {
        return (float) (previousValue + (value - previousValue) * partialTicks);
    }
}
