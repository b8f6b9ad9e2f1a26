/*
 * A Transition that drives the view's alpha through an inner IntValueAnimation. The fade target is
 * 0 when effect bit 2 is set and 255 otherwise, and each step's progress is handed on to that
 * animation.
 */
package com.lanretec.framework.ui.layout;

/**
 * Fades an entry's view: effect bit 1 fades it in from transparent, bit 2 fades it out to
 * transparent; without either it fades to opaque from its current alpha.
 */
public class EffectTransition extends Transition
{
	final int effect;
	private final IntValueAnimation fade;
	private boolean started;

	public EffectTransition(long startTime, long duration, int effect, Interpolator interpolator)
	{
		super(startTime, duration, interpolator);
		this.effect = effect;
		// The fade shares this transition's start time and duration, so both reach their end
		// together.
		this.fade = new IntValueAnimation(startTime, duration, (effect & 2) != 0 ? 0 : 255);
	}

	@Override
	protected void applyProgress(Widget self, float progress)
	{
		// Before the first step only, bit 1 sets the alpha to 0 so a fade-in starts from
		// transparent; started keeps later steps from resetting it.
		if(!started && (effect & 1) != 0)
			self.setAnimatedValue(0);
		started = true;
		fade.applyProgress(self, progress);
	}
}
