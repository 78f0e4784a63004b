/*
 * Draws a centred icon that grows one step at a time toward a target for each difficulty,
 * animating every step with a timer. init, or configure, which calls it, must run before setCount
 * or draw, because it creates the arrays, paint and timer. draw advances the current count once
 * the previous step's timer has completed. It then sizes the icon from the count plus the timer's
 * fractional value.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Paint;

public class StepIndicator {
    private int stepDuration;
    public int screen;

    Paint paint;
    private Progress timer;

    public int[] targets;
    private int[] counts;

    private boolean singleMode;

    // initializes all fields for the given step duration
    void init(int stepDuration) {
        targets = new int[3];
        counts = new int[3];
        // Counts start at -1, one below the first step. Targets start at 0, which blocks stepping
        // until a caller sets them.
        counts[0] = counts[1] = counts[2] = -1;
        timer = new ConstantProgress(0, 40);
        this.stepDuration = stepDuration;
        paint = new Paint();
        singleMode = false;
    }

    void setCount(int difficulty, int count) {
        // difficulty must be 0 to 2, the length of the arrays.
        counts[difficulty] = count;
    }

    void configure(int stepDuration, boolean singleMode) {
        init(stepDuration);
        this.singleMode = singleMode;
    }

    void draw(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // default draw
        paint.setColor(GameSettings.theme.getForegroundColor());

        // In single mode only slot 0 is used; otherwise MainMenu.difficulty indexes the arrays and
        // must be 0 to 2.
        int difficulty = singleMode ? 0 : MainMenu.difficulty;

        // The count steps by one each time the timer completes, up to targets - 1. Each step
        // starts a SineProgress of stepDuration.
        if ((singleMode || MainMenu.currentScreen == screen) && (counts[difficulty] == -100 ||
                timer.rawValue() == 1f && (targets[difficulty] - 1) > counts[difficulty])) {
            // A count of -100 steps regardless of the timer. With a target of 3, the count goes
            // -1, 0, 1, 2 and then stops, since 2 is not below 2.
            counts[difficulty] += 1;
            timer = new SineProgress(stepDuration);
        }

        // determine size of icon and adjust offsets accordingly
        float ratio = (Math.max(counts[difficulty], 0) + timer.value() + 1f) / 4f;
        // The offsets centre the icon. With count 0 and timer value 0.5, ratio is 1.5 / 4 = 0.375,
        // so a 400-pixel canvas gets a 150-pixel icon starting at 125.
        int offsetX = (int)(0 + canvasWidth / 2f * (1f - ratio));
        int offsetY = (int)(0 + canvasHeight / 2f * (1f - ratio));
        int width = (int)(canvasWidth * ratio);
        int height = (int)(canvasHeight * ratio);

        // select draw method
        if (targets[difficulty] == -1) {
            // A target of -1 draws three bars, each a fifth of the icon wide, at 0%, 40% and 80%
            // of its width.
            canvas.drawRect(
                    offsetX,
                    offsetY,
                    offsetX + (0.2f * width),
                    offsetY + height,
                    paint
            );
            canvas.drawRect(
                    offsetX + (0.4f * width),
                    offsetY,
                    offsetX + (0.6f * width),
                    offsetY + height,
                    paint
            );
            canvas.drawRect(
                    offsetX + (0.8f * width),
                    offsetY,
                    offsetX + width,
                    offsetY + height,
                    paint
            );
        } else {
            canvas.drawRect(
                    offsetX,
                    offsetY,
                    offsetX + width,
                    offsetY + height,
                    paint
            );
        }

    }

}
