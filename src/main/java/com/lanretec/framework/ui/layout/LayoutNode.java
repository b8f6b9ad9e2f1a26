package com.lanretec.framework.ui.layout;

import com.lanretec.framework.util.StringUtil;

/*
	* Layout information for a single widget
	*/
public class LayoutNode
{
	public Widget owner;

	public LayoutSpec horizontal;
	public ItemAnchor vertical;
	public int posX;
	public int posY;

	public Rect margins;
	public int spacing;

	/**
	 * Defaults for nodes that are not counted: minimum size 1, no margins or sizes, and the
	 * setters below discard their value. CountedLayoutNode overrides all of these.
	 */
	public int getMinWidth() { return 1; }
	public int getMinHeight() { return 1; }

	public int getLeadingMargin() { return 0; }
	public int getTrailingMargin() { return 0; }

	public int getLeadingSize() { return 0; }
	public int getTrailingSize() { return 0; }

	public void setLeadingSize(int value) { }
	public void setTrailingSize(int value) { }

	public Rect calcedRect = new Rect();

	public LayoutNode(Widget owner, LayoutSpec horizontal, ItemAnchor vertical, int posX, int posY, Rect margins, int spacing)
	{
		this.owner = owner;

		this.horizontal = horizontal;
		this.vertical = vertical;

		this.posX = posX;
		this.posY = posY;

		this.margins = margins;
		this.spacing = spacing;
	}

	/**
	 * A node counts as calculated only when no edge of calcedRect holds Integer.MIN_VALUE, so one
	 * unset edge is enough to make this false.
	 */
	public boolean isCalced()
	{
		return calcedRect.left != Integer.MIN_VALUE && calcedRect.right != Integer.MIN_VALUE && calcedRect.top != Integer.MIN_VALUE && calcedRect.bottom != Integer.MIN_VALUE;
	}

	@Override
	public String toString()
	{
		return StringUtil.format("({0}, {1}), Horiz({2}) Vert({3}) Margins({4}) Calced({5})", new Object[] {new Integer(this.posX), new Integer(this.posY), this.horizontal, this.vertical, this.margins, this.calcedRect});
	}
}
