/*
 * Passes the alignment and both references to LayoutSpec unchanged; only this package can build
 * one.
 */
package com.lanretec.framework.ui.layout;

/**
 * The vertical counterpart of the horizontal LayoutSpec of an entry.
 */
public class ItemAnchor extends LayoutSpec
{
	ItemAnchor(int alignment, int firstRef, int secondRef)
	{
		super(alignment, firstRef, secondRef);
	}
}
