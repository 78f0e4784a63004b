/*
 * Fills its whole region with grey at the given alpha. Its only state is its paint, so it is
 * always ready, never repeats, and ignores attach, detach and reset.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FillEffect extends Effect {
    private Paint paint;

    FillEffect() {
        paint = new Paint();
    }

    @Override
    void draw(Canvas canvas, int alpha, float x, float y, float width, float height) {
        paint.setColor(Color.argb(alpha, 160, 160, 160));
        // Edges are fractions of the canvas: x 0.25 with width 0.5 on a 400-pixel canvas spans
        // pixels 100 to 300.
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
        return true;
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
