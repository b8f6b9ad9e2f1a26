package com.lanretec.framework.ui.layout;

/**
 * Implements progress to all values of a Widget using a Rect instance. 
 * 
 */
public class RectAnimation extends TimedAnimation
{
	Rect startRect;
	Rect endRect;

	/**
	 * Animates a widget's size and position to the size and position of the Rect instance.
	 * @param time The time at which the animation will begin.
	 * @param duration The time in milliseconds during which the animation will progress.
	 * @param endRect The Rect instance representing the size and position that the widget will have when the animation finishes.
	 * 
	 * @see Rect
	 */
	public RectAnimation(long time, long duration, Rect endRect)
	{
		super(time, duration, null);
		this.endRect = endRect;
	}

	/**
	 * Animates a widget's size and position to the size and position of the Rect instance.
	 * @param time The time at which the animation will begin.
	 * @param duration The time in milliseconds during which the animation will progress.
	 * @param endRect The Rect instance representing the size and position that the widget will have when the animation finishes.
	 * @param interpolator An interpolation implementation used to generate the progress rate for the animation.
	 * 
	 * @see Interpolator
	 * @see Rect
	 */
	public RectAnimation(long time, long duration, Rect endRect, Interpolator interpolator)
	{
		super(time, duration, interpolator);
		this.endRect = endRect;
	}

	/**
	 * Changes the widget's size and position according to the progress passed to the method.
	 * @param self The source widget whose size and position will change.
	 * @param progress The progress ratio (0.0f = start, 1.0f = end) of the animation that will apply progress to the widget's size and position.
	 */
	@Override
	protected void applyProgress(Widget self, float progress)
	{
		float inverse = 1.0f - progress;

		// Captured on the first apply, so the animation starts from where the widget is when it
		// first runs. startRect is never cleared, so an instance animates only once.
		if(this.startRect == null)
			this.startRect = self.getRect();

		// Size and position are each blended linearly. For example, width 100 to 200 at progress
		// 0.5 gives 150.
		self.setSize(Display.round(this.startRect.getWidth() * inverse + endRect.getWidth() * progress), Display.round(this.startRect.getHeight() * inverse + endRect.getHeight() * progress));	// Apply progress to current size
		self.setPosition(Display.round(this.startRect.left * inverse + endRect.left * progress), Display.round(inverse * this.startRect.top + endRect.top * progress));			// Apply progress to current position
	}
}
