/*
 * Base for animation curves: holds a timer built with the given duration, and subclasses map its
 * raw progress to value().
 */
package com.ixrerex.simplify;

public abstract class Progress
{
	Tween timer;

	Progress(long duration)
	{
		this.timer = new LinearTween(duration);
	}

	abstract float value();

	protected float rawValue()
	{
		return timer.getProgress();
	}

	boolean isDone()
	{
		return timer.isFinished();
	}
}
