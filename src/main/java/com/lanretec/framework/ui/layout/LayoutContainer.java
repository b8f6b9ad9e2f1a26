/*
 * A Layout that paints its entries in order, translated by the scroll offset and cell by cell. It
 * also copies its position and flags into public fields that transitions work on, and back after
 * each step. fadeTo and animate start animations on other layers of the same Display.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Graphics2D;

/**
 * The layout that holds the views of a layout resource, painted in entry order (the last added
 * on top). The root container of the Display also fades and animates the layers shown over it.
 */
public class LayoutContainer extends Layout
{
	/**
	 * x, y and flags under the names TransitionAnimator uses, and the parent's area; a
	 * LayoutTransition copies them in before each step and back after it.
	 */
	public int left;
	public int top;
	public int animFlags;
	public Rect bounds;

	@Override
	protected void paint(Graphics2D g)
	{
		g.translate(-scrollX, -scrollY);
		for(int i = 0; i < itemCount; i++)
		{
			LayoutEntry entry = items[i];
			for(int column = 0; column < entry.getColumns(); column++)
			{
				for(int row = 0; row < entry.getRows(); row++)
				{
					// LayoutEntry reports one column and one row, so for a plain entry this loop
					// runs once with dx and dy at 0. Each translation is undone right after
					// painting the cell.
					int dx = column * entry.getCellWidth();
					int dy = row * entry.getCellHeight();
					g.translate(dx, dy);
					entry.owner.paintView(g);
					g.translate(-dx, -dy);
				}
			}
		}
	}

	/**
	 * Called at every step of an inbound transition: the content goes on updating while it
	 * slides in.
	 */
	public void onTransitionStart()
	{
		onUpdate();
	}

	void copyToTransition()
	{
		left = x;
		top = y;
		animFlags = flags;
		// A container with no parent takes the whole screen as its area.
		bounds = parent != null ? Rect.fromBounds(0, 0, parent.width, parent.height) : Rect.fromBounds(0, 0, Display.screenWidth, Display.screenHeight);
	}

	void copyFromTransition()
	{
		x = left;
		y = top;
		flags = animFlags;
	}

	public void fadeTo(String layer, int alpha, long duration)
	{
		fadeTo(layer, alpha, duration, null);
	}

	/**
	 * Fades the named layer of the Display to the alpha; the interpolator (may be null) gets
	 * exactly 1 at the end.
	 */
	public void fadeTo(String layer, int alpha, long duration, Interpolator interpolator)
	{
		// The fade starts at the current time, so it begins at the next frame.
		animate(layer, new IntValueAnimation(System.currentTimeMillis(), duration, alpha, interpolator));
	}

	/**
	 * Runs the animation on the named layer of the Display; nothing happens without that layer.
	 */
	public void animate(String layer, TimedAnimation animation)
	{
		// The layer is looked up on this container's Display, so the target may be a different
		// container from this one.
		LayoutContainer target = display.getLayer(layer);
		if(target != null)
			target.startAnimation(animation);
	}
}
