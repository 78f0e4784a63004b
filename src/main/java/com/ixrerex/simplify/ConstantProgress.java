/*
 * A progress whose value() always returns the constant, while rawValue and isDone still follow its
 * timer.
 */
package com.ixrerex.simplify;

public final class ConstantProgress extends Progress
{
	private float constantValue;

	ConstantProgress(float val, long duration)
	{
		super(duration);
		constantValue = val;
	}

	@Override
	float value()
	{
		return constantValue;
	}
}
