package com.ixrerex.simplify;

/**
 * Time-based progress with a start time and a duration.
 */
public abstract class Tween {
    /**
     * In milliseconds from System.currentTimeMillis, as LinearTween sets it.
     */
    long startTime;
    /**
     * Milliseconds. It is the divisor in LinearTween.getProgress.
     */
    long duration;

    /**
     * For whether or not the tween has reached its end.
     *
     * @return <code>true</code> if the tween is finished, <code>false</code>
     * otherwise
     */
    abstract boolean isFinished();

    /**
     * Value of the tween between <code>0.0</code> and <code>1.0</code> (inclusive).
     *
     * @return the value of the tween
     */
    abstract float getProgress();
}
