package com.lanretec.framework.ui.layout;

/**
 * Base for all timed animation definitions.
 * 
 */
public abstract class TimedAnimation
{
	public long endTime;
	public long duration;
	public Interpolator interpolator;
	/**
	 * May be null; the three-argument constructor always passes null.
	 */
	public Runnable endAction;

	public TimedAnimation(long startTime, long duration, Interpolator interpolator)
	{
		this(startTime, duration, interpolator, null);
	}

	public TimedAnimation(long startTime, long duration, Interpolator interpolator, Runnable endAction)
	{
		// Only the end time is kept; the start is endTime minus duration, e.g. start 1000 and
		// duration 250 give endTime 1250.
		this.endTime = startTime + duration;
		this.duration = duration;
		this.interpolator = interpolator;
		this.endAction = endAction;
	}

	/**
	 * Changes the value of the widget passed in according to the progress passed to the method.
	 * 
	 * @param self The source widget whose value will be controlled.
	 * @param progress The progress ratio (0.0f = start, 1.0f = end) of the animation that will apply progress to values of the source widget.
	 */
	protected abstract void applyProgress(Widget self, float progress);
}
