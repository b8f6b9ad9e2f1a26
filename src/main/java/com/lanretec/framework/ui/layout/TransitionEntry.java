/*
 * Pairs a transition with the index of the entry it changes in its layout.
 */
package com.lanretec.framework.ui.layout;

/**
 * A transition waiting or running for the entry at itemIndex of a layout.
 */
public class TransitionEntry
{
	public int itemIndex;
	public Transition transition;

	public TransitionEntry(int itemIndex, Transition transition)
	{
		this.itemIndex = itemIndex;
		this.transition = transition;
	}
}
