package com.ixrerex.simplify;

import android.graphics.Canvas;

/**
 * Base class for effects drawn onto a region of the canvas, given as
 * fractions of the canvas size.
 */
public abstract class Effect {

    /**
     * Renders the effect onto the canvas.
     *
     * @param canvas an Android graphics object for drawing
     * @param alpha the alpha value
     * @param x the left edge as a fraction of the canvas width
     * @param y the top edge as a fraction of the canvas height
     * @param width the width as a fraction of the canvas width
     * @param height the height as a fraction of the canvas height
     */
    abstract void draw(Canvas canvas, int alpha, float x, float y, float width, float height);

    /**
     * Takes an AnimatedEffect. TileGroup uses it to start its children's fades; the other shown
     * subclasses leave it empty.
     */
    abstract void attach(AnimatedEffect animation);

    /**
     * FillEffect always returns true and SolidTile always false. FadingTile and ContainerTile
     * return true until they fade or merge.
     */
    abstract boolean isReady();

    /**
     * Resets the effect.
     */
    abstract void reset();

    /**
     * ContainerTile uses this to merge with an animation of its child's exact class.
     */
    abstract void detach(AnimatedEffect animation);

    abstract boolean isRepeating();
}
