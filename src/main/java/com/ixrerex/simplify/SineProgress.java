/*
 * Maps raw progress through sin(raw·π/2), rising fast and levelling off.
 */
package com.ixrerex.simplify;

public class SineProgress extends Progress
{
	SineProgress(long duration)
	{
		super(duration);
	}

	@Override
	float value()
	{
		return (float) Math.sin(rawValue() * Math.PI / 2);
	}
}
