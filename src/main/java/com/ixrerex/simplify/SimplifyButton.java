/*
 * Button that draws its own label and an AnimatedEffect, then invalidates itself so it redraws
 * every frame. The effect field must be set before the first draw; MainMenu assigns it in onCreate
 * and initButtonStyles. In the layout editor, onDraw puts in a placeholder effect instead.
 */
package com.ixrerex.simplify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

public class SimplifyButton extends Button {

    Progress progress = new SwitchingProgress(2000L);
    Rect textBounds = new Rect();

    public AnimatedEffect effect;

    public SimplifyButton(Context context)
    {
        super(context);
    }

    public SimplifyButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public SimplifyButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if(this.isInEditMode())
        {
            textBounds = new Rect();
            effect = new GreenCell(0,0);
        }

        TextPaint textPaint = getPaint();
        String text = getText().toString();
        textPaint.drawableState = getDrawableState();
        textPaint.setColor(getCurrentTextColor());

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // The label is drawn at 20% of the width and 55% of the height.
        canvas.drawText(getText().toString(), getMeasuredWidth()*0.2f, canvas.getHeight()*0.55f, getPaint());

        float size = getMeasuredHeight()*0.2f;
        // size is a fifth of the height, so width/size measures the width in those units; a 300×60
        // button gives size 12 and 25. The first argument is progress*160+95, which runs from 95
        // to 255 when progress goes from 0 to 1.
        effect.draw((int)(progress.value()*160.0f) + 95, getMeasuredWidth()/size - 3, 2, getMeasuredWidth()/size, 5, canvas);

        // Keep redrawing for the animated effect
        if(!isInEditMode())
            invalidate();
    }
}
