/*
 * Loops forever: whenever its timer finishes, value() swaps a forward LinearTween for a
 * TimeBasedProgress counting down, and back again, so the inherited curve plays back and forth.
 */
package com.ixrerex.simplify;

public class SwitchingProgress extends CosineEase
{
	long duration;

	SwitchingProgress(long duration)
	{
		super(duration);
		this.duration = duration;
	}

	@Override
	float value()
	{
		if (timer.isFinished())
		{
			if (timer instanceof LinearTween) timer = new TimeBasedProgress(timer);
			else if (timer instanceof TimeBasedProgress) timer = new LinearTween(duration);
		}

		return super.value();
	}

	@Override
	protected float rawValue()
	{
		return super.rawValue();
	}

	@Override
	boolean isDone()
	{
		return super.isDone();
	}
}
