/*
 * Keeps what every placed element shares: its bounds within the parent's content, its state
 * switches, an alpha and one TimedAnimation. Changes to bounds, state or alpha call
 * invalidateRegion, which reports the view's bounds to the parent layout. requestLayout and
 * requestRepaint go up to the parent or ask the Display for a frame. Each frame, onUpdate advances
 * the animation and onRender turns a requested repaint into a dirty area. paintView then clears
 * the dirty mark and calls the subclass's paint on a translated, clipped and faded copy of the
 * Graphics2D.
 */
package com.lanretec.framework.ui.layout;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * The base of everything a layout places: position and size in its parent's content, the
 * enabled, visible, focused and animating states, an alpha, one timed animation, and the
 * reports of dirty areas up to the parent layout (and from the top layout to the Display).
 * Subclasses paint themselves in paint, and take touches and keys in handleTouch and handleKey.
 * <p>
 * Bits of flags used here and by Layout: 8 a layout is requested, 0x10 a dirty area was reported
 * and is not painted yet, 0x20 not laid out since created or reset (no dirty reports then).
 */
public abstract class View extends Widget
{
	/**
	 * Starts with 0x20, so the first onSizeChanged always counts as a change.
	 */
	protected int flags = 0x20;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected String name;
	protected Layout parent;
	protected ViewListener listener;
	LayoutItem layoutItem;

	boolean transparent;
	private boolean enabled = true;
	private boolean visible = true;
	private boolean focused;
	private boolean animating;
	private boolean replicated;
	private boolean paintEnabled = true;
	private boolean touchEnabled = true;
	private boolean repaintRequested;
	private int alpha = 255;
	private TimedAnimation animation;

	/**
	 * Paints the view's own content. g is translated to the view's top left corner and clipped to
	 * its size, with the view's alpha applied.
	 */
	protected abstract void paint(Graphics2D g);

	/**
	 * Paints the view at its place, unless it is hidden, not painted or fully transparent, and
	 * marks its dirty area as painted.
	 */
	void paintView(Graphics2D g)
	{
		// Cleared even when nothing is drawn, so a hidden view does not keep the mark.
		clearDirtyRegion();
		if(!visible || !paintEnabled || alpha <= 0 || width <= 0 || height <= 0)
			return;
		// A copy keeps the translation, clip and composite from leaking to the views painted after
		// this one.
		Graphics2D vg = (Graphics2D)g.create();
		if(alpha < 255)
		{
			float a = alpha / 255f;
			Composite c = vg.getComposite();
			// Fades multiply: alpha 128 inside a composite of 0.5 paints at about 0.25.
			if(c instanceof AlphaComposite)
				a *= ((AlphaComposite)c).getAlpha();
			vg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		}
		vg.translate(x, y);
		vg.clipRect(0, 0, width, height);
		paint(vg);
		vg.dispose();
	}

	public LayoutItem getLayoutItem()
	{
		return layoutItem;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getLeft() { return x; }
	public int getTop() { return y; }
	public int getRight() { return x + width; }
	public int getBottom() { return y + height; }

	/**
	 * The size the view took in its last onSizeChanged.
	 */
	public int getCurrentWidth() { return width; }
	public int getCurrentHeight() { return height; }

	public Rect getBounds()
	{
		return Rect.fromBounds(x, y, width, height);
	}

	/**
	 * Whether a touch at this point of the parent's content hits the view; a view whose touches
	 * are turned off is never hit.
	 */
	public boolean containsPoint(int px, int py)
	{
		// Right and bottom are exclusive: a view at x 10 with width 20 is hit from 10 to 29.
		return touchEnabled && px >= x && px < x + width && py >= y && py < y + height;
	}

	/**
	 * The names of the view and its ancestors, from the top, separated by "/".
	 */
	public String getPath()
	{
		if(parent != null)
			return parent.getItemPath(this);
		// A view with no parent and no name has the empty path.
		return name != null ? name : "";
	}

	public boolean isEnabled() { return enabled; }
	public boolean isVisible() { return visible; }
	public boolean isFocused() { return focused; }
	public boolean isAnimating() { return animating; }

	/**
	 * Whether the view is drawn in every cell of a replicated entry (see prepare).
	 */
	public boolean isReplicated() { return replicated; }

	public void setEnabled(boolean enabled)
	{
		if(this.enabled != enabled)
		{
			this.enabled = enabled;
			invalidate();
		}
	}

	public void setVisible(boolean visible)
	{
		if(this.visible != visible)
		{
			this.visible = visible;
			// Cleared before the report, so the change is reported even if an earlier area was
			// still waiting to be painted.
			flags &= ~0x10;
			invalidateRegion(true);
		}
	}

	/**
	 * Focusing a view tells its parent, which takes the focus too and unfocuses the other
	 * entries; a layout then moves the focus into its own entries (handleFocusMove).
	 */
	public void setFocused(boolean focused)
	{
		if(this.focused == focused)
			return;
		this.focused = focused;
		invalidateRegion(true);
		if(focused && parent != null)
			parent.onChildFocused(this);
		// Runs on both focus and unfocus; a plain view does nothing here.
		handleFocusMove();
	}

	/**
	 * While animating, a layout leaves the view's size and position to the running transition.
	 */
	public void setAnimating(boolean animating)
	{
		if(this.animating != animating)
		{
			this.animating = animating;
			if(parent != null)
				parent.onChildStateChanged(this, animating);
		}
	}

	public void setPaintEnabled(boolean enabled)
	{
		paintEnabled = enabled;
		invalidateRegion(true);
	}

	public void setTouchEnabled(boolean enabled)
	{
		// No repaint, since touches do not change how the view looks.
		touchEnabled = enabled;
	}

	/**
	 * A transparent view shows what lies under it: item views paint no background then.
	 */
	public void setTransparent(boolean transparent)
	{
		this.transparent = transparent;
		invalidateRegion(true);
	}

	public void setParent(Layout parent)
	{
		if(this.parent != null)
			this.parent.invalidateRegion(true);
		this.parent = parent;
	}

	public void setPosition(int x, int y)
	{
		if(x != this.x || y != this.y)
		{
			// The old area is reported before the move and the new one after it, so both places
			// are repainted.
			invalidateRegion(true);
			this.x = x;
			this.y = y;
			invalidateRegion(true);
		}
	}

	/**
	 * Takes the size given by the parent's layout.
	 */
	public void onSizeChanged(int width, int height)
	{
		// The layout is done whatever the size, so the pending-layout bit is always cleared.
		flags &= ~8;
		if(width != this.width || height != this.height || (flags & 0x20) != 0)
		{
			// The old area is reported before resizing, so a shrinking view also clears what it
			// covered.
			invalidateRegion(true);
			this.width = width;
			this.height = height;
			onDimensionsChanged();
		}
	}

	/**
	 * Asks for a new layout of this view and of its ancestors at the next frame.
	 */
	public void requestLayout()
	{
		flags |= 8;
		// The request goes up to the top layout, which wakes the Display.
		if(parent != null)
			parent.requestLayout();
		else
			wake();
	}

	public boolean needsLayout()
	{
		return (flags & 8) != 0;
	}

	/**
	 * Repaints the view at the next frame (see onRender).
	 */
	public void requestRepaint()
	{
		repaintRequested = true;
		wake();
	}

	/**
	 * After a layout pass: the content moved, so the view is repainted.
	 */
	protected void onLayoutDone()
	{
		invalidateRegion(true);
	}

	/**
	 * The view is laid out at a new size: dirty reports start (or go on), the whole view is dirty,
	 * and its item is told.
	 */
	protected void onDimensionsChanged()
	{
		// Clearing 0x20 lets later size changes be compared normally.
		flags &= ~0x20;
		invalidateRegion(true);
		if(layoutItem != null)
			layoutItem.onSized();
	}

	public void invalidate()
	{
		invalidateRegion(true);
	}

	/**
	 * Reports the view's area to the parent as dirty.
	 */
	public void invalidateRegion(boolean whole)
	{
		// The whole bounds are reported whatever whole says; a view with no parent reports
		// nothing.
		if(parent != null)
			parent.invalidateChild(this, getBounds());
	}

	protected void clearDirtyRegion()
	{
		flags &= ~0x10;
	}

	/**
	 * Runs the animation on this view, in place of the one running; it goes on at every frame
	 * from its start time to its end time, then runs its end action.
	 */
	public void startAnimation(TimedAnimation animation)
	{
		// The animation it replaces is dropped without running its end action.
		this.animation = animation;
		wake();
	}

	/**
	 * The time up to which the view needs frames to be painted; 0 when it needs none.
	 */
	public long nextPaintTime()
	{
		if(repaintRequested)
			return System.currentTimeMillis();
		return animation != null ? animation.endTime : 0L;
	}

	public long nextUpdateTime()
	{
		return animation != null ? animation.endTime : 0L;
	}

	/**
	 * Moves the animation on to the current time; at its end time it applies the end value,
	 * stops and runs its end action.
	 */
	public void onUpdate()
	{
		TimedAnimation a = animation;
		long now = System.currentTimeMillis();
		// The start time is endTime - duration; before it, nothing is applied.
		if(a == null || now < a.endTime - a.duration)
			return;
		// Example: duration 200 and endTime 1000 start at 800, so time 900 gives progress 0.5. A
		// duration of 0 or less jumps to 1.
		float progress = (now >= a.endTime || a.duration <= 0) ? 1.0f : (float)(now - (a.endTime - a.duration)) / a.duration;
		if(progress >= 1.0f)
			animation = null;
		a.applyProgress(this, a.interpolator != null ? a.interpolator.interpolate(progress) : progress);
		if(progress >= 1.0f && a.endAction != null)
			a.endAction.run();
	}

	/**
	 * Turns a requested repaint into a dirty area.
	 */
	public void onRender()
	{
		if(repaintRequested)
		{
			repaintRequested = false;
			invalidateRegion(true);
		}
	}

	/**
	 * Drops the running animation.
	 */
	protected void onStop()
	{
		animation = null;
	}

	/**
	 * Marks the view as drawn in every cell of a replicated entry.
	 */
	protected void prepare()
	{
		replicated = true;
	}

	/**
	 * Back to the state before any layout: not laid out, nothing dirty.
	 */
	public void reset()
	{
		// Other bits, such as a pending layout, are kept; replicated is not reset.
		flags = (flags | 0x20) & ~0x10;
	}

	/**
	 * A plain view takes no touches; views that react to them override this. Points are in the
	 * parent's content; a drag has the point where the press was as start.
	 */
	protected boolean handleTouch(int type, int x, int y, int startX, int startY)
	{
		return false;
	}

	/**
	 * A plain view takes no keys; views that react to them override this.
	 */
	protected boolean handleKey(int type, int code)
	{
		return false;
	}

	/**
	 * A plain view has no entries to move the focus to.
	 */
	protected boolean handleFocusMove()
	{
		return false;
	}

	public int getAnimatedValue()
	{
		return alpha;
	}

	/**
	 * The animated value of a view is its alpha, from 0 (invisible) to 255 (opaque).
	 */
	public void setAnimatedValue(int value)
	{
		// No range check is made: paintView draws nothing at 0 or less and draws without a fade at
		// 255 or more.
		if(value != alpha)
		{
			alpha = value;
			invalidateRegion(true);
		}
	}

	public Rect getRect()
	{
		return getBounds();
	}

	public void setSize(int width, int height)
	{
		onSizeChanged(width, height);
	}

	private void wake()
	{
		// Without a current Display, no frame is asked for.
		if(Display.current != null)
			Display.current.requestFrame();
	}

	@Override
	public String toString()
	{
		return getClass().getName() + " " + getPath() + " " + getBounds();
	}
}
