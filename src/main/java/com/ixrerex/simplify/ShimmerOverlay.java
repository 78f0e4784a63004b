/*
 * Draws a grey shimmer band that slides from an origin cell toward an end cell, driven by a
 * ping-pong timer alternating a 2100 ms sweep with a 3000 ms rest. drawAt scales the timer value
 * to a 0–255 level and passes it to draw. draw uses that level as the fraction of the way along
 * the path, not as opacity. reset is the only place the paint and timer are created, so it must
 * run before the first drawAt.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class ShimmerOverlay extends AnimatedEffect {
    Paint paint;

    private float originX;
    private float originY;

    private float endX;
    private float endY;

    ShimmerOverlay(float startX, float startY, float endX, float endY) {
        super(startX, startY);
        this.originX = startX;
        this.originY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    protected void draw(int alpha, float x, float y, float width, float height, Canvas canvas) {
        paint.setColor(Color.argb(255, 160, 160, 160));
        float alphaStartRatio = 0f;
        float alphaEndRatio = 1 - alphaStartRatio;

        if ( alpha < 0 ) {
            throw new NullPointerException();
        }

        // For example, origin x 0 and end x 4 with alpha 51 give 0 + 4 * 51 / 255 = 0.8 cells.
        float currentX = originX + (endX - originX) * alpha / 255f;
        float currentY = originY + (endY - originY) * alpha / 255f;

        final float[] pattern;
        // Movement toward larger x or y puts the bright middle stop near the far edge (0.95);
        // otherwise it sits near the near edge (0.05).
        if ( originX < endX || originY < endY ) {
            pattern = new float[] { 0f, 0.95f, 1f };
        } else {
            pattern = new float[] { 0f, 0.05f, 1f };
        }

        // The gradient runs horizontally across one cell when origin and end differ in x, and
        // vertically otherwise.
        paint.setShader(new LinearGradient(
                (currentX + alphaStartRatio) * canvas.getWidth() / width,
                (currentY + alphaStartRatio) * canvas.getHeight() / height,
                (currentX + (originX != endX ? alphaEndRatio : alphaStartRatio )) * canvas.getWidth() / width,
                (currentY + (originX != endX ? alphaStartRatio : alphaEndRatio )) * canvas.getHeight() / height,
                new int[] { Color.argb(0, 160, 160, 160), Color.argb(150, 160, 160, 160), Color.argb(0, 160, 160, 160) },
                pattern, Shader.TileMode.MIRROR
        ));

        canvas.drawRect(
                (currentX + alphaStartRatio) * canvas.getWidth() / width,
                (currentY + alphaStartRatio) * canvas.getHeight() / height,
                (currentX + alphaEndRatio) * canvas.getWidth() / width,
                (currentY + alphaEndRatio) * canvas.getHeight() / height,
                paint
        );
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean update() {
        return false;
    }

    @Override
    public void drawAt(int width, int height, Canvas canvas) {
        // A level of 0, as during the rest phase, skips drawing.
        if ( (int) (progress.value() * 255f) != 0 ) {
            draw((int) (progress.value() * 255f), currentX, currentY, width, height, canvas);
        }
    }

    @Override
    public void reset() {
        paint = new Paint();
        progress = new PingPongTween(2100, 3000);
    }
}
