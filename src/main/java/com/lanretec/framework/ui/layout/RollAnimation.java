/*
 * Eases a roller back to its selected row after a drag.
 */
package com.lanretec.framework.ui.layout;

/**
 * Turns a roller from where it is dragged to its selected row.
 */
class RollAnimation extends TimedAnimation
{
	final LayoutRollerItem roller;
	private final int from;

	RollAnimation(LayoutRollerItem roller, long duration)
	{
		// Starts now and has no interpolator, so View.onUpdate passes the raw progress.
		super(System.currentTimeMillis(), duration, null);
		this.roller = roller;
		this.from = roller.offset;
	}

	@Override
	protected void applyProgress(Widget self, float progress)
	{
		// Linear return to offset 0: a roller dragged to 30 is at 15 at progress 0.5 and at 0 at
		// the end.
		roller.offset = Display.round(from * (1.0f - progress));
		roller.view.invalidate();
	}
}
