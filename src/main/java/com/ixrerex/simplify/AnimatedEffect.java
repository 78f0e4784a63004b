/*
 * Draws a grid-cell effect that fades in, slides toward a target and fades out, driven by the
 * phase machine in the inner PhaseTracker. begin or reset enters STARTING with a fresh fade-in,
 * and setTarget switches to MOVING. update steps the position on each frame and advances the
 * phase. finish enters FINISHING with a fade-out, which update turns into INACTIVE once that
 * progress is done. The tracker writes the outer progress field, so the drawn alpha and the phase
 * changes share that one object.
 */
package com.ixrerex.simplify;

import android.graphics.Canvas;

public abstract class AnimatedEffect
{
	protected final float startX;
	protected final float startY;
	
	protected float currentX = 0;
	protected float currentY = 0;
	
	protected float targetX = 0;
	protected float targetY = 0;
	
	/**
	 * Added to every step in update, in cells per call, on top of the part scaled by distance.
	 */
	protected float speed = 1;
	
	protected Progress progress;
	
	/**
	 * Set on arrival to the milliseconds from setTarget to reaching the target.
	 */
	long elapsedTime = 0;
	long startTime;
	
	public AnimatedEffect(float startX, float startY)
	{
		this.currentX = startX;
		this.currentY = startY;
		
		this.startX = startX;
		this.startY = startY;
		
		this.targetX = startX;
		this.targetY = startY;
		
		state = new PhaseTracker();
	}
	
	/**
	 * Distance from the point to the centre of the effect's cell; for example, current (2,3) and
	 * point (2.5,3.5) give 0.
	 */
	public float distanceTo(float x, float y)
	{
		float x2 = currentX + 0.5f;
		float y2 = currentY + 0.5f;
		
		return (float)Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
	}
	
	public void setTarget(float x, float y, float speed)
	{
		this.targetX = x;
		this.targetY = y;
		
		this.speed = speed;
		
		state.startMoving();
		
		elapsedTime = 0;
		startTime = System.currentTimeMillis();
	}
	protected abstract void draw(int colorAlpha, float currentX, float currentY, float width, float height, Canvas canvas);
	
	public void drawAt(int width, int height, Canvas c)
	{
		// progress stays null until begin, reset or setTarget runs, so one of these must come
		// before the first draw; a value that truncates to alpha 0 skips drawing.
		if (((int)(progress.value() * 255))==0 || state.isVisible() == false) return;
		draw((int)(progress.value() * 255), currentX, currentY, width, height, c);
	}
	
	public boolean isActive()
	{
		return state.isVisible();
	}
	
	public boolean isRunning()
	{
		return state.isAnimating();
	}
	
	public void fadeOut()
	{
		// Swaps in a fade-out curve without changing the phase, and only while the effect is
		// animating.
		if (isRunning())
			progress = new CosineEase(250);
	}

	public void reset()
	{
		currentX = startX;
		currentY = startY;
		
		targetX = startX;
		targetY = startY;
		
		progress = new SineProgress(250);
		state.start();
	}
	
	public void begin()
	{
		state.start();
	}
	
	public void finish()
	{
		if (isRunning()) state.finishPhase();
	}
	
	public boolean update()
	{
		if (state.isVisible() == false) return false;
		
		if (state.phase == EffectPhase.FINISHING)
		{
			if (progress.isDone()) state.phase = EffectPhase.INACTIVE;
			return true;
		}
		if (state.isMoving())
		{
			// advance resets phaseStart on every moving frame, so this is the time since the last
			// update; a 16 ms gap gives about 0.00096.
			float timeScale = state.elapsed() / 1000.0f / 16.666666f;
			
			// The step is the larger of 0.004 and 3% of the gap times timeScale, plus speed,
			// capped at the remaining gap so it lands exactly on the target and the equality test
			// below can succeed; with speed 1 and gap 5 the step is 1.004.
			if (targetX > currentX)
				currentX += Math.min(Math.max(0.004, (targetX - currentX) * 0.03 * timeScale) + speed, targetX - currentX);
			else
				currentX -= Math.min(Math.max(0.004, (currentX - targetX) * 0.03 * timeScale) + speed, currentX - targetX);
	
			if (targetY > currentY)
				currentY += Math.min(Math.max(0.004, (targetY - currentY) * 0.03 * timeScale) + speed, targetY - currentY);
			else
				currentY -= Math.min(Math.max(0.004, (currentY - targetY) * 0.03 * timeScale) + speed, currentY - targetY);
			
			if (currentX == targetX && currentY == targetY)
			{
				state.phase = EffectPhase.WAITING;
				elapsedTime = System.currentTimeMillis() - startTime;
			}
			
			state.advance();
			return true;
		}
		else
		{
			state.advance();
		}
		return false;
	}
	
	private PhaseTracker state;
	
	enum EffectPhase
	{	
		STARTING,
		WAITING,
		MOVING,
		FINISHING,
		INACTIVE
	}
	
	class PhaseTracker
	{	
		EffectPhase phase = EffectPhase.INACTIVE;
		long phaseStart;
		
		void start()
		{
			phaseStart = System.currentTimeMillis();
			phase = EffectPhase.STARTING;
			progress = new SineProgress(250);
		}

		boolean isAnimating()
		{
			return phase != EffectPhase.FINISHING && phase != EffectPhase.INACTIVE;
		}

		boolean isMoving()
		{
			return phase == EffectPhase.MOVING;
		}

		boolean isVisible()
		{
			return phase != EffectPhase.INACTIVE;
		}

		void finishPhase()
		{
			phase = EffectPhase.FINISHING;
			phaseStart = System.currentTimeMillis();
			progress = new CosineEase(250);
		}

		void startMoving()
		{
			// An inactive effect gets a fresh fade-in, and a fading one has its fade-out wrapped
			// so that the fade runs back up from its current level.
			if (isVisible() == false) progress = new SineProgress(250);
			else if (state.phase == EffectPhase.FINISHING) progress = new WrappedProgress(progress);
			phase = EffectPhase.MOVING;
		}

		long elapsed()
		{
			return System.currentTimeMillis() - phaseStart;
		}

		void advance()
		{
			// STARTING leaves only when the raw timer reaches exactly 1, and MOVING refreshes
			// phaseStart so that elapsed() measures a single frame.
			if (phase == EffectPhase.STARTING && progress.rawValue() == 1)
				phase = EffectPhase.WAITING;
			else if (phase == EffectPhase.MOVING)
				phaseStart = System.currentTimeMillis();
			else if (phase == EffectPhase.FINISHING && progress.rawValue() == 1)
			{
				phase = EffectPhase.INACTIVE;
			}
		}
	}
}
