package com.ixrerex.simplify;

/**
 * A {@link Progress} implementation with cosine ease.
 */
public class CosineEase extends Progress {
    CosineEase(long duration) {
        super(duration);
    }

    @Override
    float value() {
        // Falls from 1 to 0 as rawValue goes from 0 to 1, since cos 0 = 1 and cos(π/2) = 0.
        return (float) (Math.cos(rawValue() * Math.PI / 2f));
    }
}
