/*
 * Alternates a phase that reports zero with a sine-eased rising phase, and replaces its linear
 * timer whenever a phase ends.
 */
package com.ixrerex.simplify;

final class PingPongTween extends Progress {
    long firstDuration;
    long secondDuration;
    long currentDuration;

    boolean reversed = false;

    PingPongTween(long firstDuration, long secondDuration) {
        super(secondDuration);

        currentDuration = firstDuration;
        this.firstDuration = firstDuration;
        this.secondDuration = secondDuration;
    }

    @Override
    float value() {
        while ( rawValue() >= 1f ) {
            reversed = !reversed;
            // The new timer gets currentDuration before that value is switched. As a result a sine
            // phase lasts firstDuration and a zero phase lasts secondDuration.
            timer = new LinearTween(currentDuration);

            if ( reversed ) {
                currentDuration = secondDuration;
            } else {
                currentDuration = firstDuration;
            }
        }
        // In the sine phase, a raw value of 0.5 gives sin(π/4) ≈ 0.71. The value then drops
        // straight to 0 when the phase flips.
        return reversed ? ((float) Math.sin(rawValue() * Math.PI / 2f)) : 0f;
    }
}
