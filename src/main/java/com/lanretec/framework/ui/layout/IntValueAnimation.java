package com.lanretec.framework.ui.layout;

/**
 * Interpolates the animation value of a widget according to the parameters passed.
 * 
 */
public class IntValueAnimation extends TimedAnimation
{
	int endValue;
	int startValue;
	boolean initialized;

	/**
	 * Generates an animation for the widget's integer value up to the value passed in the time specified.
	 * @param duration The time in milliseconds it takes for the animation to complete.
	 * @param endValue The value that the widget's integer value will have when the animation completes.
	 * 
	 */
	public IntValueAnimation(long duration, int endValue)
	{
		// Starts immediately and uses no interpolator.
		super(System.currentTimeMillis(), duration, null);
		this.endValue = endValue;
	}

	/**
	 * Generates an animation for the widget's integer value up to the value passed in the time specified. The animation does not begin until the time value passed in the time parameter has been reached.
	 * @param time The time at which the animation will begin.
	 * @param duration The time in milliseconds it takes for the animation to complete.
	 * @param endValue The value that the widget's integer value will have when the animation completes.
	 * 
	 */
	public IntValueAnimation(long time, long duration, int endValue)
	{
		super(time, duration, null);
		this.endValue = endValue;
	}

	/**
	 * Generates an animation for the widget's integer value up to the value passed in the time specified. The animation does not begin until the time value passed in the time parameter has been reached.
	 * @param time The time at which the animation will begin.
	 * @param duration The time in milliseconds it takes for the animation to complete.
	 * @param endValue The value that the widget's integer value will have when the animation completes.
	 * @param interpolator An interpolation implementation used to generate the progress rate for the animation.
	 * 
	 * @see Interpolator
	 */
	public IntValueAnimation(long time, long duration, int endValue, Interpolator interpolator)
	{
		super(time, duration, interpolator);
		this.endValue = endValue;
	}

	/**
	 * Generates an animation for the widget's integer value up to the value passed in the time specified. The animation does not begin until the time value passed in the time parameter has been reached.
	 * @param time The time at which the animation will begin.
	 * @param duration The time in milliseconds it takes for the animation to complete.
	 * @param endValue The value that the widget's integer value will have when the animation completes.
	 * @param interpolator An interpolation implementation used to generate the progress rate for the animation.
	 * @param endAction A Runnable instance that will be run once the animation is complete.
	 * 
	 * @see Interpolator
	 * @see Runnable
	 */
	public IntValueAnimation(long time, long duration, int endValue, Interpolator interpolator, Runnable endAction)
	{
		super(time, duration, interpolator, endAction);
		this.endValue = endValue;
	}

	/**
	 * Changes the widget's value according to the progress passed to the method.
	 * @param self The source widget whose value will change.
	 * @param progress The progress ratio (0.0f = start, 1.0f = end) of the animation that will apply progress to the widget's value.
	 */
	@Override
	protected void applyProgress(Widget self, float progress)
	{
		// Weight of the start value; it reaches 0 when progress is 1.
		float inverse = 1.0f - progress;

		if(!this.initialized)
		{
			// Captured on the first apply rather than at construction, so a delayed animation
			// starts from the value the widget holds when it begins. initialized is never reset,
			// so an instance serves a single run.
			this.startValue = self.getAnimatedValue();
			this.initialized = true;
		}

		// Linear blend of start and end. For example, start 10, end 50 and progress 0.25 give
		// round(7.5 + 12.5) = 20.
		self.setAnimatedValue(Display.round(inverse * this.startValue + this.endValue * progress));	// Apply progress to current value
	}
}
