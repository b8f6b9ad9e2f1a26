/*
 * Moves and resizes an entry's view by passing each progress value to a RectAnimation that was
 * built with the same start time, duration and target.
 */
package com.lanretec.framework.ui.layout;

/**
 * Moves and sizes an entry's view from where it is to the target rectangle.
 */
public class MoveTransition extends Transition
{
	public Rect target;
	private final RectAnimation move;

	public MoveTransition(long startTime, long duration, Rect target, Interpolator interpolator)
	{
		super(startTime, duration, interpolator);
		this.target = target;
		// The RectAnimation holds the same Rect object as target.
		this.move = new RectAnimation(startTime, duration, target);
	}

	@Override
	protected void applyProgress(Widget self, float progress)
	{
		// progress arrives already shaped by this transition's interpolator, so the RectAnimation
		// applies it unchanged.
		move.applyProgress(self, progress);
	}
}
