/*
 * Runs a slide or collapse of a whole layout through TransitionAnimator. Each step copies the
 * layout's state into the transition, runs the animator, copies the result back, and then marks
 * the whole layout dirty. computeNext tells the layout how long it still needs frames, and it runs
 * the layout's usual render or update once the transition has ended.
 */
package com.lanretec.framework.ui.layout;

/**
 * The transition of a whole layout: it slides or collapses a LayoutContainer in or out (see
 * TransitionAnimator, whose type is the transition caps). While it runs, the layout's flags have
 * bit 0x8000 (in) or 0x10000 (out) and the layout's ticker steps it.
 */
public class LayoutTransition extends TransitionAnimator
{
	/**
	 * The time up to which the layout needs frames for this transition; 0 when it is not running.
	 */
	public long nextTime;

	public LayoutTransition(Layout layout, int type, long duration)
	{
		super((LayoutContainer)layout, type, duration);
	}

	@Override
	public void start(boolean inbound)
	{
		// The copy before and after each step keeps the layout and the animator working on the
		// same values.
		target.copyToTransition();
		super.start(inbound);
		target.copyFromTransition();
		target.invalidateRegion(true);
	}

	@Override
	public void tick()
	{
		target.copyToTransition();
		super.tick();
		target.copyFromTransition();
		target.invalidateRegion(true);
	}

	/**
	 * Sets nextTime; when the transition is not running, the layout renders (or updates) as usual.
	 */
	public void computeNext(boolean render)
	{
		// Mask 0x18000 covers both the in bit and the out bit, so either one keeps the transition
		// running until endTime.
		nextTime = (target.flags & 0x18000) != 0 ? endTime : 0L;
		if(nextTime == 0L)
		{
			if(render)
				target.onRender();
			else
				target.onUpdate();
		}
	}
}
