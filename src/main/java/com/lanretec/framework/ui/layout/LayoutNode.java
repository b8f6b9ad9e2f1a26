/*
 * Holds the layout inputs for one view (its horizontal spec, vertical anchor, width and height in
 * permille, margins and flags) plus the area that layout fills in. Its size and margin accessors
 * return fixed defaults here, so subclasses such as CountedLayoutNode can override them with
 * stored values.
 */
package com.lanretec.framework.ui.layout;

import com.lanretec.framework.util.StringUtil;

/*
	* Layout information for a single widget
	*/
public class LayoutNode
{
	public View owner;

	public LayoutSpec horizontal;
	public ItemAnchor vertical;
	public int widthPermille;
	public int heightPermille;

	public Rect margins;
	public int flags;

	public int getMinWidth() { return 1; }
	public int getMinHeight() { return 1; }

	public int getLeadingMargin() { return 0; }
	public int getTrailingMargin() { return 0; }

	public int getLeadingSize() { return 0; }
	public int getTrailingSize() { return 0; }

	/**
	 * The setters do nothing in this class, so sizes given to a plain node are dropped and the
	 * getters above keep returning 0.
	 */
	public void setLeadingSize(int value) { }
	public void setTrailingSize(int value) { }

	/**
	 * The layout writes its result into this rect, and isLaidOut checks its edges.
	 */
	public Rect area = new Rect();

	public LayoutNode(View owner, LayoutSpec horizontal, ItemAnchor vertical, int widthPermille, int heightPermille, Rect margins, int flags)
	{
		this.owner = owner;

		this.horizontal = horizontal;
		this.vertical = vertical;

		this.widthPermille = widthPermille;
		this.heightPermille = heightPermille;

		this.margins = margins;
		this.flags = flags;
	}

	/**
	 * A node counts as laid out only when no edge of area holds Integer.MIN_VALUE, so one
	 * unset edge is enough to make this false.
	 */
	public boolean isLaidOut()
	{
		return area.left != Integer.MIN_VALUE && area.right != Integer.MIN_VALUE && area.top != Integer.MIN_VALUE && area.bottom != Integer.MIN_VALUE;
	}

	@Override
	public String toString()
	{
		return StringUtil.format("({0}, {1}), Horiz({2}) Vert({3}) Margins({4}) Calced({5})", new Object[] {new Integer(this.widthPermille), new Integer(this.heightPermille), this.horizontal, this.vertical, this.margins, this.area});
	}
}
