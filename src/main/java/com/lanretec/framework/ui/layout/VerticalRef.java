/*
 * Adds no state or behaviour to ItemAnchor; it holds the vertical anchor's values under its own
 * type.
 */
package com.lanretec.framework.ui.layout;

/**
 * How an entry is placed down: the same alignments and references as HorizontalRef, with top and
 * bottom in place of left and right.
 */
public class VerticalRef extends ItemAnchor
{
	public VerticalRef(int alignment, int firstRef, int secondRef)
	{
		super(alignment, firstRef, secondRef);
	}
}
