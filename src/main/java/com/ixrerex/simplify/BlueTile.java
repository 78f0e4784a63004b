/*
 * Draws one lavender grid cell as an animated effect. It fills the cell at column x and row y on a
 * grid that is width cells across and height cells down, and it reuses a single Paint.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BlueTile extends AnimatedEffect {
    Paint paint;

    public BlueTile(float currentX, float currentY) {
        super(currentX, currentY);
        paint = new Paint();
    }

    @Override
    protected void draw(int alpha, float x, float y, float width, float height, Canvas canvas) {
        paint.setColor(Color.argb(alpha, 160, 160, 220));
        // For example, x 2 on a grid of width 4 spans 0.5 to 0.75 of the canvas width.
        canvas.drawRect(
                canvas.getWidth() * (x / width),
                canvas.getHeight() * (y / height),
                canvas.getWidth() * ((x + 1f) / width),
                canvas.getHeight() * ((y + 1f) / height),
                paint
        );
    }

}
