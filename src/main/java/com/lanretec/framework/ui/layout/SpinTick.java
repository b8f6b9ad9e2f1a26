/*
 * Wraps an animation item's tick in a Runnable so it can be run later as a step.
 */
package com.lanretec.framework.ui.layout;

/**
 * Moves a running animation item on by one step.
 */
class SpinTick implements Runnable
{
	final LayoutAnimationItem owner;

	SpinTick(LayoutAnimationItem owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.tick();
	}
}
