/*
 * Level-picker cell that draws a StepIndicator with its level number centred over it, then
 * invalidates itself to redraw continuously. setLevelData must run before the first draw outside
 * the layout editor, because onDraw uses levelState.
 */
package com.ixrerex.simplify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

public class SimplifyLevelButton extends Button {

    StepIndicator levelState;

    int levelId;
    int variant;

    Rect textBounds = new Rect();

    public SimplifyLevelButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public SimplifyLevelButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setLevelData(int levelId, int variant)
    {
        this.levelId = levelId;
        this.variant = variant;

        // The indicator keeps one target per difficulty, filled from GameSettings.tierAt;
        // MainMenu.refreshLevelStates later overwrites them after a level ends.
        levelState = new StepIndicator();
        levelState.screen = R.id.pickLevelLinearLayout;
        levelState.init( 400);

        levelState.targets[0] = GameSettings.tierAt(0, levelId-1);
        levelState.targets[1] = GameSettings.tierAt(1, levelId-1);
        levelState.targets[2] = GameSettings.tierAt(2, levelId-1);
        System.out.println("EY DZIALA CZY NIE");
        System.out.println("MOZE DZIALA");
        System.out.println(levelState.targets[0]);
    }

    public int getLevelID()
    {
        return levelId;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if(this.isInEditMode())
        {
            levelState = new StepIndicator();
            levelState.init(0);
        }

        TextPaint textPaint = getPaint();
        String text = Integer.toString(levelId);
        textPaint.drawableState = getDrawableState();
        textPaint.setColor(getCurrentTextColor());

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        levelState.draw(canvas);
        // A tier of -1 for the selected difficulty hides the number and leaves only the indicator.
        if(levelState.targets[MainMenu.difficulty] != -1)
        {
            // Centres the text: x subtracts half the text width, and the baseline is h/2 minus
            // half of descent plus ascent, where ascent is negative. Example: height 100, ascent
            // -30 and descent 8 give a baseline at 50 - 4 + 15 = 61.
            canvas.drawText(text, getMeasuredWidth()*0.5f - textBounds.width()*0.5f, getHeight()*0.5f - textPaint.descent()*0.5f - textPaint.ascent()*0.5f, textPaint);
            System.out.println("HEIGHT :<");
            System.out.println(canvas.getHeight());
            System.out.println(getHeight());
            System.out.println(getMeasuredHeight());
            System.out.println(canvas.getHeight()*0.5f - textBounds.height()*0.5f);
            System.out.println(textBounds.height());

        }

        // Keep redrawing
        invalidate();
    }
}
