/*
 * A LayoutSpec with no behaviour of its own. Its type lets code such as
 * LayoutContainerItem.applyState tell a horizontal spec apart with instanceof.
 */
package com.lanretec.framework.ui.layout;

/**
 * How an entry is placed across: the alignment (0 to 8, see Layout.layoutItem) against one or
 * two references, each an entry index or -1 (not found), -2 (the parent), -3 (the previous entry)
 * or -4 (the status bar).
 */
public class HorizontalRef extends LayoutSpec
{
	public HorizontalRef(int alignment, int firstRef, int secondRef)
	{
		super(alignment, firstRef, secondRef);
	}
}
