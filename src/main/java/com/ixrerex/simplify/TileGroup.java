/*
 * Draws a lane-coloured square in the middle of its region. When an animation attaches, it starts
 * the fade of every FadingTile in children. It is never ready, always repeats, and ignores detach
 * and reset. startFade's own flag means a repeated attach leaves tiles that are already fading
 * unchanged.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class TileGroup extends Effect {
    ArrayList<FadingTile> children;
    Paint paint;
    int lane;

    TileGroup(int lane) {
        this.paint = new Paint();
        this.lane = lane;
        this.children = new ArrayList<>();
    }

    @Override
    void draw(Canvas canvas, int alpha, float x, float y, float width, float height) {
        // draw dots
        float dotX = (float) (x + width * 0.2);
        // The square spans 20% to 80% of the region; for example, x 0.5 with width 0.25 covers
        // 0.55 to 0.70 of the canvas width.
        float dotY = (float) (y + height * 0.2);
        float dotHeight = (float) (height * 0.6);
        float dotWidth = (float) (width * 0.6);
        // Lane 0 gets the yellowish colour; any other value gets the cyan one.
        if (lane == 0) {
            paint.setColor(Color.argb(alpha, 200, 200, 160));
        } else {
            paint.setColor(Color.argb(alpha, 160, 200, 200));
        }

        canvas.drawRect(
                canvas.getWidth() * dotX,
                canvas.getHeight() * dotY,
                canvas.getWidth() * (dotX + dotWidth),
                canvas.getHeight() * (dotY + dotHeight),
                paint
        );
    }

    @Override
    void attach(AnimatedEffect animation) {
        // The list starts empty, so attach has no effect until tiles are added.
        for(FadingTile tile : children) {
            tile.startFade();
        }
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
        return true;
    }

}
