/*
 * A reversed timer whose getProgress falls from 1 to 0 over the duration, starting from the given
 * tween's level.
 */
package com.ixrerex.simplify;

public class TimeBasedProgress extends Tween
{
	TimeBasedProgress(Tween tween)
	{
		// A 250 ms tween with 100 ms left sits at raw 0.6, and the reverse also starts at 1 -
		// 100/250 = 0.6.
		long timeLeft = tween.startTime + tween.duration - System.currentTimeMillis();

		startTime = System.currentTimeMillis() - timeLeft;
		duration = tween.duration;
	}

	@Override
	float getProgress()
	{
		return Math.max(Math.min(1.0f - (System.currentTimeMillis() - startTime) / (float) duration, 1), 0);
	}

	@Override
	boolean isFinished()
	{
		return getProgress() == 0;
	}
}
