package com.lanretec.framework.ui.layout;

/**
 * Used as the interpolator used with Animation instances. This allows the developer to define the curve over which the animation takes place.
 * 
 */
public interface Interpolator
{
	/**
	 * Implements the progress mechanism for an animation instance.
	 * @param progress The current progress of the animation between 0.0f and 1.0f.
	 * @return The rate of progress for the animation as a float value.
	 */
	public float interpolate(float progress);
}
