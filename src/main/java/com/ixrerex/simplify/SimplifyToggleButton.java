/*
 * A toggle button that draws its own on or off text plus an AnimatedEffect marker whose opacity
 * animates when the checked state changes. setChecked swaps in a rising or falling curve before
 * the superclass updates. Outside the layout editor, onDraw invalidates on every frame so the
 * curve keeps moving.
 */
package com.ixrerex.simplify;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class SimplifyToggleButton extends ToggleButton
{	
    public AnimatedEffect effect;
	/**
	 * Starts at a constant 1, so the marker is fully opaque until the first setChecked.
	 */
	Progress progress = new ConstantProgress(1,1000);
	
	public SimplifyToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public SimplifyToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SimplifyToggleButton(Context context)
	{
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// Outside the layout editor, effect must be assigned before the first draw; the editor
		// preview creates its own GreenCell.
		if (this.isInEditMode())
		{
			effect = new GreenCell(0,0);
		}
		
		// A unit is a fifth of the height, giving a grid 5 cells tall; at 300×50 the unit is 10,
		// the grid is 30 wide and the marker sits at column 27, row 2.
		float unit = getMeasuredHeight() * 0.2f;
		
		TextPaint tp =getPaint();
		tp.drawableState = this.getDrawableState();
        tp.setColor(getCurrentTextColor());
        
		if (isChecked())
		{
			canvas.drawText(getTextOn().toString(), getMeasuredWidth() * 0.2f, canvas.getHeight() * 0.55f, getPaint());
			// Alpha never drops below 102 (0.4×255) and reaches 255 when the curve is at 1.
			effect.draw((int) (255 * (0.4 + progress.value() * 0.6)), getMeasuredWidth() / unit-3, 2, getMeasuredWidth() / unit, 5, canvas);
		}
		else
		{
			canvas.drawText(getTextOff().toString(), getMeasuredWidth() * 0.2f, canvas.getHeight() * 0.55f, getPaint());
			effect.draw((int) (255 * (0.4 + progress.value() * 0.6)), getMeasuredWidth() / unit-3, 2, getMeasuredWidth() / unit, 5, canvas);
		}
		
		if (this.isInEditMode() == false)
		{
			invalidate();
		}
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		if (checked)
		{
			progress = new SineProgress(1000);
		}
		else
		{
			progress = new CosineEase(1000);
		}
		super.setChecked(checked);
	}
}
