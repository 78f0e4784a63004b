/*
 * Draws the effect as a red square filling its grid cell, with width and height giving the grid
 * size in cells.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class RectEffect extends AnimatedEffect
{
	RectEffect(float startX, float startY)
	{
		super(startX, startY);
	}

	@Override
	protected void draw(int colorAlpha, float currentX, float currentY, float width, float height, Canvas canvas)
	{
		Paint p = new Paint();
		p.setColor(Color.argb(colorAlpha, 200, 80, 80));

		// A 4-cell-wide grid on a 400-pixel canvas with currentX 1 spans pixels 100 to 200.
		canvas.drawRect(canvas.getWidth() * (currentX / width), canvas.getHeight() * (currentY / height), canvas.getWidth()
				* ((currentX + 1) / width), canvas.getHeight() * ((currentY + 1) / height), p);
	}
}
