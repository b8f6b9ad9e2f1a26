/*
 * Keeps a rectangle as four edges, with right and bottom exclusive. Code that creates a rectangle
 * from a position and size goes through set, which carries an unknown value through to the derived
 * edges. isEmpty, containsEdges, intersectEdges and unionEdges all rely on this: a rectangle whose
 * right is not past its left is empty, whatever its edges hold.
 */
package com.lanretec.framework.ui.layout;

/**
 * A rectangle by its edges; right and bottom are exclusive. Integer.MIN_VALUE marks an edge that
 * is not known yet, and a new or cleared rectangle has all its edges unknown, so it is empty.
 */
public class Rect
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect()
	{
		clear();
	}

	public Rect(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * The rectangle at x, y of the given size. An unknown position or size gives unknown edges.
	 */
	public static Rect fromBounds(int x, int y, int width, int height)
	{
		Rect r = new Rect();
		r.set(x, y, width, height);
		return r;
	}

	public static Rect create(int x, int y, int width, int height)
	{
		return fromBounds(x, y, width, height);
	}

	/**
	 * Example: set(10, 20, 30, 40) gives left 10, top 20, right 40 and bottom 60.
	 */
	public void set(int x, int y, int width, int height)
	{
		this.left = x;
		this.top = y;
		this.right = (x == Integer.MIN_VALUE || width == Integer.MIN_VALUE) ? Integer.MIN_VALUE : x + width;
		this.bottom = (y == Integer.MIN_VALUE || height == Integer.MIN_VALUE) ? Integer.MIN_VALUE : y + height;
	}

	/**
	 * The arguments come in the order left, right, top, bottom, unlike the constructor's order of
	 * left, top, right, bottom.
	 */
	public void setEdges(int left, int right, int top, int bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public void clear()
	{
		setEdges(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	public Rect copy()
	{
		return new Rect(left, top, right, bottom);
	}

	public int width()
	{
		// An unknown rectangle has width 0, because all its edges hold the same value.
		return right - left;
	}

	public int height()
	{
		return bottom - top;
	}

	public int getWidth()
	{
		return width();
	}

	public int getHeight()
	{
		return height();
	}

	public int getRight()
	{
		return right;
	}

	public int getBottom()
	{
		return bottom;
	}

	public int centerX()
	{
		return (left + right) / 2;
	}

	public int centerY()
	{
		return (top + bottom) / 2;
	}

	public boolean isEmpty()
	{
		// Example: [5,0 - 5,10] is empty, because its right edge equals its left edge.
		return right <= left || bottom <= top;
	}

	/**
	 * Moves the rectangle in place and returns it.
	 */
	public Rect offset(int dx, int dy)
	{
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
		return this;
	}

	public boolean contains(Rect r)
	{
		return containsEdges(r.left, r.right, r.top, r.bottom);
	}

	public boolean containsEdges(int left, int right, int top, int bottom)
	{
		// An empty rectangle contains nothing, not even another empty one.
		return !isEmpty() && left >= this.left && right <= this.right && top >= this.top && bottom <= this.bottom;
	}

	/**
	 * The part of this rectangle inside the given edges, as a new rectangle (empty if none).
	 */
	public Rect intersectEdges(int left, int right, int top, int bottom)
	{
		// The result can be empty: [0,0 - 10,10] cut at left 20 gives left 20 and right 10.
		return new Rect(Math.max(this.left, left), Math.max(this.top, top), Math.min(this.right, right), Math.min(this.bottom, bottom));
	}

	/**
	 * Grows this rectangle to cover r as well; an empty rectangle takes r's edges.
	 */
	public void union(Rect r)
	{
		unionEdges(r.left, r.right, r.top, r.bottom);
	}

	public void unionEdges(int left, int right, int top, int bottom)
	{
		// An empty argument leaves this rectangle as it is.
		if(right <= left || bottom <= top)
			return;
		if(isEmpty())
		{
			setEdges(left, right, top, bottom);
			return;
		}
		setEdges(Math.min(this.left, left), Math.max(this.right, right), Math.min(this.top, top), Math.max(this.bottom, bottom));
	}

	@Override
	public String toString()
	{
		return "[" + left + "," + top + " - " + right + "," + bottom + "]";
	}
}
