/*
 * Makes a text item whose lines are drawn from the top padding down rather than centred.
 */
package com.lanretec.framework.ui.layout;

/**
 * A block of text whose lines start at the top of the item.
 */
public class LayoutTextViewItem extends LayoutTextItem
{
	LayoutTextViewItem()
	{
		// The LayoutTextItem constructor has already run, so only the alignment flag changes.
		top = true;
	}
}
