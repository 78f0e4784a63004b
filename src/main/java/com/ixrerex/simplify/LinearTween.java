/*
 * Measures linear progress in milliseconds from the moment of construction over a fixed duration.
 */
package com.ixrerex.simplify;

/**
 * A linear {@link Tween}.
 */
public class LinearTween extends Tween {

    LinearTween(long duration) {
        this.duration = duration;
        startTime = System.currentTimeMillis();
    }

    @Override
    float getProgress() {
        // Capping at 1 lets isFinished's exact equality test turn true once the duration has
        // passed.
        return Math.min((float) (System.currentTimeMillis() - startTime) / duration, 1f);
    }

    @Override
    boolean isFinished() {
        return getProgress() == 1f;
    }
}
