/*
 * Keeps a layout's scrollX and scrollY within the positions its viewport allows, and moves them
 * over time. scrollTo starts a timed move, handleTouch drags and releases into a fling or a page
 * turn, and handleKey steps by a page or an eighth of the layout. tick advances the move or the
 * fling on each ticker frame, and update runs after each layout. Every position change goes
 * through moveTo, which also tracks the page origin, tells the listener and marks the layout
 * dirty.
 */
package com.lanretec.framework.ui.layout;

/**
 * Scrolls a layout within its viewport: to a position over a time, by dragging (with a fling
 * when released while moving), by arrow keys, and page by page when the layout pages (layout
 * flag 0x10). The layout's ticker steps it while state is not 0.
 */
public class Scroller
{
	/**
	 * 0 idle, 1 moving to the target, 2 dragged, 3 flinging.
	 */
	public int state;
	public int targetX;
	public int targetY;

	/**
	 * A scroll asked for by Layout.startScrollAnimation, started at the next update: along
	 * animationAxis (0 across, else down) to animationPosition, over animationDuration ms.
	 */
	public boolean animationPending;
	public int animationAxis;
	public int animationPosition;
	public double animationDuration;

	public int pageOriginX;
	public int pageOriginY;
	public int pageWidth;
	public int pageHeight;

	/**
	 * Speeds in pixels per ms: below MIN_SPEED a release does not fling; a fling loses FRICTION
	 * of its speed each ms.
	 */
	private static final float MIN_SPEED = 0.05f;
	private static final double FRICTION = 0.997;

	final Layout layout;
	private int fromX;
	private int fromY;
	private long startTime;
	private long duration;
	private boolean tracking;
	private int lastX;
	private int lastY;
	private long lastTime;
	private float speedX;
	private float speedY;

	public Scroller(Layout layout)
	{
		this.layout = layout;
	}

	public int getState()
	{
		return state;
	}

	public boolean isFlinging()
	{
		return state == 3;
	}

	public void stop()
	{
		state = 0;
	}

	public void scrollTo(int x, int y, long duration)
	{
		// Clamped first, so a move always ends at a reachable position.
		targetX = clamp(x, layout.viewportRect.left, layout.viewportRect.right, layout.width);
		targetY = clamp(y, layout.viewportRect.top, layout.viewportRect.bottom, layout.height);
		// With a zero or negative duration, the scroller jumps there and is idle.
		if(duration <= 0L)
		{
			state = 0;
			moveTo(targetX, targetY);
			return;
		}
		fromX = layout.scrollX;
		fromY = layout.scrollY;
		startTime = System.currentTimeMillis();
		this.duration = duration;
		state = 1;
		// The ticker calls tick until state goes back to 0.
		layout.startTicker();
	}

	/**
	 * After a layout: the page size follows the layout size, the position is kept inside the
	 * viewport, and a pending scroll starts.
	 */
	public void update()
	{
		pageWidth = layout.width;
		pageHeight = layout.height;
		// When the scroller is idle, it re-clamps the current position at once, in case the layout
		// or viewport changed size.
		if(state == 0)
			scrollTo(layout.scrollX, layout.scrollY, 0L);
		if(animationPending)
		{
			animationPending = false;
			if(animationAxis == 0)
				scrollTo(animationPosition, layout.scrollY, (long)animationDuration);
			else
				scrollTo(layout.scrollX, animationPosition, (long)animationDuration);
		}
	}

	public void tick()
	{
		long now = System.currentTimeMillis();
		if(state == 1)
		{
			// Progress 0.5 gives eased 0.75, so a move from 0 to -300 is at -225 halfway through
			// the time.
			float progress = (float)(now - startTime) / duration;
			if(progress >= 1.0f)
			{
				state = 0;
				moveTo(targetX, targetY);
				return;
			}
			// eases out: fast at first, slowing down to the target
			float eased = 1.0f - (1.0f - progress) * (1.0f - progress);
			moveTo(fromX + Display.round((targetX - fromX) * eased), fromY + Display.round((targetY - fromY) * eased));
		}
		else if(state == 3)
		{
			// At least 1 ms, so two ticks in the same millisecond still move the layout and slow
			// it down.
			long elapsed = Math.max(1L, now - lastTime);
			lastTime = now;
			int x = clamp(layout.scrollX + Display.round(speedX * elapsed), layout.viewportRect.left, layout.viewportRect.right, layout.width);
			int y = clamp(layout.scrollY + Display.round(speedY * elapsed), layout.viewportRect.top, layout.viewportRect.bottom, layout.height);
			// Speed shrinks by 0.997 per ms: after 100 ms, 0.997^100 ≈ 0.74 of it is left.
			float slowdown = (float)Math.pow(FRICTION, elapsed);
			speedX *= slowdown;
			speedY *= slowdown;
			// The fling ends when it hits an edge on both axes or its speed falls below MIN_SPEED;
			// the last step is still applied.
			if((x == layout.scrollX && y == layout.scrollY) || Math.abs(speedX) + Math.abs(speedY) < MIN_SPEED)
				state = 0;
			moveTo(x, y);
		}
	}

	/**
	 * Touches no entry took. A press stops a move or fling (and is taken then); drags move the
	 * content along the scrollable axes; a release after a drag flings or turns the page.
	 */
	public boolean handleTouch(int type, int x, int y)
	{
		long now = System.currentTimeMillis();
		// A press, or any event while no press is being tracked, starts tracking afresh and stops
		// a move or fling.
		if(type == Display.TOUCH_PRESS || !tracking)
		{
			boolean moving = state == 1 || state == 3;
			// A release that arrives without a tracked press is left to others.
			if(type == Display.TOUCH_RELEASE)
				return false;
			state = 0;
			tracking = true;
			lastX = x;
			lastY = y;
			lastTime = now;
			speedX = 0.0f;
			speedY = 0.0f;
			// A press is taken only when it stopped a move, so a press on a still layout can reach
			// other handlers.
			return moving;
		}
		if(Display.isDragEvent(type))
		{
			// Only the axes whose layout flag is set (0x1000 across, 0x2000 down) move, so a drag
			// along a fixed axis gives 0 there.
			int dx = (layout.flags & 0x1000) != 0 ? lastX - x : 0;
			int dy = (layout.flags & 0x2000) != 0 ? lastY - y : 0;
			if(dx == 0 && dy == 0)
				return state == 2;
			long elapsed = Math.max(1L, now - lastTime);
			// Speed comes from the last drag step alone: 30 px in 10 ms gives 3 px/ms.
			speedX = (float)dx / elapsed;
			speedY = (float)dy / elapsed;
			lastX = x;
			lastY = y;
			lastTime = now;
			state = 2;
			moveTo(clamp(layout.scrollX + dx, layout.viewportRect.left, layout.viewportRect.right, layout.width),
					clamp(layout.scrollY + dy, layout.viewportRect.top, layout.viewportRect.bottom, layout.height));
			return true;
		}
		// Any other event ends the tracking; only a release that ended a drag is taken.
		tracking = false;
		if(state != 2)
			return false;
		if((layout.layoutFlags & 0x10) != 0)
		{
			// The drag's speed picks the next page, the page before, or the nearest.
			scrollTo(page(layout.scrollX, layout.viewportRect.left, pageWidth, speedX), page(layout.scrollY, layout.viewportRect.top, pageHeight, speedY), 250L);
		}
		else if(Math.abs(speedX) + Math.abs(speedY) >= MIN_SPEED)
		{
			state = 3;
			// Resetting the time here measures the first fling step from the release, not from the
			// last drag event.
			lastTime = now;
			layout.startTicker();
		}
		else
		{
			state = 0;
		}
		return true;
	}

	/**
	 * Arrow keys (-7 left, -6 right, -3 up, -4 down) pressed (type 1) scroll by a page when
	 * paging, else by an eighth of the layout, along the scrollable axes.
	 */
	public boolean handleKey(int type, int code)
	{
		if(type != 1)
			return false;
		boolean paging = (layout.layoutFlags & 0x10) != 0;
		int stepX = (layout.flags & 0x1000) == 0 ? 0 : paging ? pageWidth : Math.max(1, layout.width / 8);
		int stepY = (layout.flags & 0x2000) == 0 ? 0 : paging ? pageHeight : Math.max(1, layout.height / 8);
		// While a move runs, the scroller steps from its target, so repeated presses add up
		// instead of restarting from the current position.
		int x = state == 1 ? targetX : layout.scrollX;
		int y = state == 1 ? targetY : layout.scrollY;
		switch(code)
		{
			case -7: x -= stepX; break;
			case -6: x += stepX; break;
			case -3: y -= stepY; break;
			case -4: y += stepY; break;
			default: return false;
		}
		x = clamp(x, layout.viewportRect.left, layout.viewportRect.right, layout.width);
		y = clamp(y, layout.viewportRect.top, layout.viewportRect.bottom, layout.height);
		if(x == layout.scrollX && y == layout.scrollY)
			return false;
		scrollTo(x, y, 200L);
		return true;
	}

	/**
	 * When paging, a released key leaves the layout on the nearest page.
	 */
	public void onKeyReleased()
	{
		if((layout.layoutFlags & 0x10) != 0 && state == 0)
			scrollTo(page(layout.scrollX, layout.viewportRect.left, pageWidth, 0.0f), page(layout.scrollY, layout.viewportRect.top, pageHeight, 0.0f), 250L);
	}

	/**
	 * The scroll positions that keep the layout's size within the viewport's edges start to end.
	 */
	private static int clamp(int position, int start, int end, int size)
	{
		// Example: viewport 0 to 300 with layout width 900 gives -600 to 0; with width 200 it
		// gives 0 to 100.
		int first = Math.min(start, end - size);
		int last = Math.max(start, end - size);
		return Math.max(first, Math.min(last, position));
	}

	/**
	 * The origin of the page at the position: the next one when moving forward, the one before
	 * when moving back, else the nearest.
	 */
	private static int page(int position, int start, int size, float speed)
	{
		// A size of zero or less, as before the first update, leaves the position as it is.
		if(size <= 0)
			return position;
		float index = (float)(position - start) / size;
		// From 0 with size 300, position -450 gives index -1.5: ceil gives -300, floor gives -600,
		// and round gives -300.
		int page = speed >= MIN_SPEED ? (int)Math.ceil(index) : speed <= -MIN_SPEED ? (int)Math.floor(index) : Math.round(index);
		return start + page * size;
	}

	private void moveTo(int x, int y)
	{
		// Page origins are updated even when the position does not change.
		pageOriginX = page(x, layout.viewportRect.left, pageWidth, 0.0f);
		pageOriginY = page(y, layout.viewportRect.top, pageHeight, 0.0f);
		// The listener and the dirty report run only on a real change.
		if(x == layout.scrollX && y == layout.scrollY)
			return;
		layout.scrollX = x;
		layout.scrollY = y;
		if(layout.listener != null)
			layout.listener.onScrollChanged(layout);
		layout.invalidateRegion(true);
	}
}
