/*
 * An abstract surface that timed animations drive, with an integer animated value and bounds that
 * are read as a Rect but set as size and position separately.
 */
package com.lanretec.framework.ui.layout;

/**
 * What the timed animations change on a view: its animated value, and its size and position.
 */
public abstract class Widget
{
	public abstract int getAnimatedValue();

	public abstract void setAnimatedValue(int value);

	public abstract Rect getRect();

	public abstract void setSize(int width, int height);

	public abstract void setPosition(int x, int y);
}
