/*
 * Base type for entry transitions; subclasses supply applyProgress, and TimedAnimation keeps the
 * timing.
 */
package com.lanretec.framework.ui.layout;

/**
 * A timed change of one entry of a layout, run by the layout's ticker (Layout.queueTransition).
 */
public abstract class Transition extends TimedAnimation
{
	public Transition(long startTime, long duration, Interpolator interpolator)
	{
		super(startTime, duration, interpolator);
	}
}
