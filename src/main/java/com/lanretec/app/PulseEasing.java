/*
 * Easing that swings six times between 1/3 and 1 over the animation; for example, progress 0 gives
 * 1.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Interpolator;

class PulseEasing implements Interpolator
{
	final ShowAnimationListener owner;
	
	PulseEasing(ShowAnimationListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public float interpolate(float progress)
	{
		return (float)((2 + Math.cos(2 * progress * Math.PI * 6)) / 3);
	}
}
