/*
 * Keeps the wrapped progress's curve but turns its timer backwards, while its own 1000 ms timer
 * decides rawValue and isDone.
 */
package com.ixrerex.simplify;

public class WrappedProgress extends Progress
{
	Progress inner;

	WrappedProgress(Progress prog)
	{
		super(1000);
		inner = prog;
		prog.timer = new TimeBasedProgress(prog.timer);
	}

	@Override
	float value()
	{
		return inner.value();
	}

	@Override
	protected float rawValue()
	{
		return timer.getProgress();
	}

	@Override
	boolean isDone()
	{
		return timer.isFinished();
	}
}
