/*
 * Draws a tile that holds a child animated effect, shown as a coloured ring inside a background
 * square, and can merge with a matching animation. detach triggers the merge: the first animation
 * whose class matches the child's sets merged, swaps the timer for a 250 ms cosine fade of the
 * child, and finishes that animation. reset restores the original timer and clears merged, and
 * isReady reports whether a merge can still happen.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ContainerTile extends Effect {
    Progress timer;
    Paint paint;
    AnimatedEffect child;

    boolean merged = false;

    ContainerTile(AnimatedEffect child) {
        this.child = child;
        this.child.reset();
        this.paint = new Paint();
        this.timer = new ConstantProgress(1f, 1000);
    }

    @Override
    void draw(Canvas canvas, int alpha, float x, float y, float width, float height) {
        // draw background
        paint.setColor(GameSettings.theme.getBackgroundColor());
        canvas.drawRect(
                x * canvas.getWidth(),
                y * canvas.getHeight(),
                canvas.getWidth() * (x + width),
                canvas.getHeight() * (y + height),
                paint
        );

        // draw the child effect, faded by the timer
        child.draw((int)(alpha * timer.value()), x / width, y / height, 1f / width, 1f / height, canvas);

        // Paints an inner square from 20% to 80% of the tile in the background colour that paint
        // still holds, so the child stays visible only as a border ring.
        float frameX = (float) (x + width * 0.2);
        float frameY = (float) (y + height * 0.2);
        float frameHeight = (float) (height * 0.6);
        float frameWidth = (float) (width * 0.6);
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
        return !merged;
    }

    @Override
    void reset() {
        timer = new ConstantProgress(1f, 1000);
        merged = false;
    }

    @Override
    void detach(AnimatedEffect animation) {
        // Matching is by runtime class, not by instance. The merged flag stops a second matching
        // animation from restarting the fade.
        if (!merged && child.getClass().equals(animation.getClass())) {
            merged = true;
            timer = new CosineEase(250);
            animation.finish();
        }
    }

    @Override
    boolean isRepeating() {
        return true;
    }
}
