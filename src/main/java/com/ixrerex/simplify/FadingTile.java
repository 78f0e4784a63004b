/*
 * Draws a lane-coloured tile with a background-coloured centre, which leaves a ring that can fade
 * out once. startFade swaps the timer for a 250 ms cosine ease, and the ring's alpha is multiplied
 * by that timer's value. The faded flag makes later startFade calls no-ops and keeps isReady false
 * until reset restores the original timer.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FadingTile extends Effect {
    Paint paint;
    Progress timer;

    int lane;

    boolean faded = false;

    FadingTile(int lane) {
        this.paint = new Paint();
        this.lane = lane;
        this.timer = new ConstantProgress(1f, 1000);
    }

    @Override
    void draw(Canvas canvas, int alpha, float x, float y, float width, float height) {
        // draw fade background
        if (lane == 0) {
            // Lane 0 gets a yellowish tint and every other lane value gets a cyan one. The
            // incoming alpha is scaled by the timer value and truncated to an int.
            paint.setColor(Color.argb((int)(alpha * timer.value()), 200, 200, 160));
        } else {
            paint.setColor(Color.argb((int)(alpha * timer.value()), 160, 200, 200));
        }
        canvas.drawRect(
                x * canvas.getWidth(),
                y * canvas.getHeight(),
                canvas.getWidth() * (x + width),
                canvas.getHeight() * (y + height),
                paint
        );

        // draw frame
        paint.setColor(GameSettings.theme.getBackgroundColor());
        // The frame covers 10% to 90% of the region, so the coloured ring is 10% of the width and
        // height on each side.
        float frameX = (float) (x + width * 0.1);
        float frameY = (float) (y + height * 0.1);
        float frameHeight = (float) (height * 0.8);
        float frameWidth = (float) (width * 0.8);
        canvas.drawRect(
                canvas.getWidth() * frameX,
                canvas.getHeight() * frameY,
                canvas.getWidth() * (frameX + frameWidth),
                canvas.getHeight() * (frameY + frameHeight),
                paint
        );
    }

    @Override
    void attach(AnimatedEffect animation) {

    }

    @Override
    boolean isReady() {
        return !faded;
    }

    @Override
    void reset() {
        timer = new ConstantProgress(1f, 1000);
        faded = false;
    }

    @Override
    void detach(AnimatedEffect animation) {

    }

    @Override
    boolean isRepeating() {
        return false;
    }

    void startFade() {
        if (!faded) {
            faded = true;
            timer = new CosineEase(250);
        }
    }
}
