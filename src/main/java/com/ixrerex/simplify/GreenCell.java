/*
 * Draws one green grid cell as an animated effect.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class GreenCell extends AnimatedEffect {


    GreenCell(float currentX, float currentY) {
        super(currentX, currentY);
    }

    @Override
    public void draw(int alpha, float x, float y, float width, float height, Canvas canvas) {
        // A fresh Paint is built on every call. Dividing the cell indices x and y by the grid
        // sizes width and height maps them to canvas fractions.
        Paint paint = new Paint();
        paint.setColor(Color.argb(alpha, 80, 200, 80));
        canvas.drawRect(
                canvas.getWidth() * (x / width),
                canvas.getHeight() * (y / height),
                canvas.getWidth() * ((x + 1f) / width),
                canvas.getHeight() * ((y + 1f) / height),
                paint
        );
    }
}
