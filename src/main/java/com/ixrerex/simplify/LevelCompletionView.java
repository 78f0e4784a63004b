/*
 * Draws the celebration StepIndicator and redraws itself every frame. showScore sets a 1000 ms
 * configuration, points it at the game layout and sets all three targets to the given score. In
 * the layout editor onDraw builds a fresh preview instance on each frame instead.
 */
package com.ixrerex.simplify;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class LevelCompletionView extends View {
	public LevelCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LevelCompletionView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	StepIndicator celebration = new StepIndicator();

	public void showScore(int value) {
		celebration.configure(1000, true);
		celebration.screen = R.id.gameLinearLayout;
		// Setting all three targets to the same value, for example 5, gives each of them 5.
		celebration.targets[0] = celebration.targets[1] = celebration.targets[2] = value;
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		if(this.isInEditMode()) {
			celebration = new StepIndicator();
			celebration.configure(500, true);
			celebration.targets[0] = 2;
			celebration.setCount(2, 2);
		}

		celebration.draw(canvas);
		// Invalidating after every draw keeps the indicator animating.
		this.invalidate();
	}

	//Fall back to the other dimension when one is unspecified
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
		if(desiredWidth == 0)
			desiredWidth = desiredHeight;
		if(desiredHeight == 0)
			desiredHeight = desiredWidth;

		setMeasuredDimension(desiredWidth, desiredHeight);
	}
}
