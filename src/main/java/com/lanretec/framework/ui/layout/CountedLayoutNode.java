/*
 * Extends the basic layout node with stored leading and trailing sizes and margins, plus index,
 * span, count and capacity fields, so the LayoutNode getters return real values here instead of
 * fixed defaults.
 */
package com.lanretec.framework.ui.layout;

/*
	* Items that will be counted when calculating
	*/
public class CountedLayoutNode extends LayoutNode
{
	public int leadingSize;
	public int trailingSize;

	public int leadingMargin;
	public int trailingMargin;
	public int index;
	public int span;
	public int count;
	public int capacity;

	public CountedLayoutNode(View owner, LayoutSpec horizontal, ItemAnchor vertical, int widthPermille, int heightPermille, Rect margins, int flags)
	{
		super(owner, horizontal, vertical, widthPermille, heightPermille, margins, flags);
	}

	/**
	 * The minimum width reported here is the count field and the minimum height is the capacity
	 * field; with both left at 0 the minimum is 0, below the base class minimum of 1.
	 */
	@Override
	public int getMinWidth() { return this.count; }
	@Override
	public int getMinHeight() { return this.capacity; }

	@Override
	public int getLeadingMargin() { return this.leadingMargin; }
	@Override
	public int getTrailingMargin() { return this.trailingMargin; }

	@Override
	public int getLeadingSize() { return this.leadingSize; }
	@Override
	public int getTrailingSize() { return this.trailingSize; }

	@Override
	public void setLeadingSize(int value) { this.leadingSize = value; }
	@Override
	public void setTrailingSize(int value) { this.trailingSize = value; }

	@Override
	public String toString()
	{
		return super.toString() + " Count(" + this.count + ", " + this.capacity + ")";
	}
}
