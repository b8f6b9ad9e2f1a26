/*
 * Adds no behaviour of its own: every argument goes straight to the IntValueAnimation constructor.
 */
package com.lanretec.framework.ui.layout;

/**
 * An IntValueAnimation, under the name some callers give it.
 */
public class Animation extends IntValueAnimation
{
	public Animation(long time, long duration, int endValue, Interpolator interpolator)
	{
		super(time, duration, endValue, interpolator);
	}
}
