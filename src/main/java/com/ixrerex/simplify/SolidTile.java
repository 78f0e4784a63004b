/*
 * Fills its region with the theme background colour, covering whatever lies beneath. It is never
 * ready, never repeats, and ignores attach, detach and reset.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidTile extends Effect {
    private Paint paint;

    SolidTile() {
        paint = new Paint();
    }

    @Override
    void draw(Canvas canvas, int alpha, float x, float y, float width, float height) {
        // The colour is read from the theme on each draw, so a theme change shows from the next
        // frame.
        paint.setColor(GameSettings.theme.getBackgroundColor());
        canvas.drawRect(
                x * canvas.getWidth(),
                y * canvas.getHeight(),
                canvas.getWidth() * (x + width),
                canvas.getHeight() * (y + height),
                paint
        );
    }

    @Override
    void attach(AnimatedEffect animation) {

    }

    @Override
    boolean isReady() {
        return false;
    }

    @Override
    void reset() {

    }

    @Override
    void detach(AnimatedEffect animation) {

    }

    @Override
    boolean isRepeating() {
        return false;
    }
}
