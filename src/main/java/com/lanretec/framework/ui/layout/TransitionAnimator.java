/*
 * Slides or collapses a LayoutContainer in or out over a fixed duration by blending its position,
 * size and scroll offsets. start records both endpoints in the values table, sets the inbound or
 * outbound flag and starts the ticker. Each later tick blends the two endpoints by the time left
 * and writes the result into the target. start must run before tick, because values only exists
 * after it. The final tick snaps to the end values and clears both direction flags.
 */
package com.lanretec.framework.ui.layout;

import java.util.Hashtable;

public class TransitionAnimator
{
	public long endTime;
	public long duration;
	public int type;
	final LayoutContainer target;

	/**
	 * Keyed by fromrect, torect and the from and to x and y scroll offsets; start fills it and
	 * tick reads it.
	 */
	public Hashtable values;

	public TransitionAnimator(final LayoutContainer target, int type, long duration)
	{
		this.target = target;

		this.type = type;
		this.duration = duration;
	}

	public void tick()
	{
		Rect targetRect;

		long now = System.currentTimeMillis();

		// progress counts down from 1 at the start to 0 at endTime, so fromRect is weighted by
		// progress and toRect by 1 - progress; for example, a duration of 400 with 100 ms left
		// gives 0.25, and a left edge moving from 0 to 200 lands at 150.
		float progress = (float)(this.endTime - now) / (float)this.duration;

		// Invalidating here and again at the end covers the target both before and after its
		// geometry changes.
		this.target.invalidate();

		Rect fromRect = (Rect)this.values.get("fromrect");
		Rect toRect = (Rect)this.values.get("torect");

		int fromXOffset = ((Integer)this.values.get("fromxoffset")).intValue();
		int toXOffset = ((Integer)this.values.get("toxoffset")).intValue();

		int fromYOffset = ((Integer)this.values.get("fromyoffset")).intValue();
		int toYOffset = ((Integer)this.values.get("toyoffset")).intValue();

		if(now >= this.endTime)
		{
			// Complete

			this.target.left = toRect.left;
			this.target.top = toRect.top;
			this.target.width = toRect.getWidth();
			this.target.height = toRect.getHeight();

			this.target.scrollX = toXOffset;
			this.target.scrollY = toYOffset;

			this.target.animFlags &= ~0x18000;
		}
		else
		{
			// Partial progress

			int x = Display.round(fromRect.left * progress + toRect.left * (1.0f - progress));
			int y = Display.round(fromRect.top * progress + toRect.top * (1.0f - progress));
			int w = Display.round(fromRect.getWidth() * progress + toRect.getWidth() * (1.0f - progress));
			int h = Display.round(fromRect.getHeight() * progress + toRect.getHeight() * (1.0f - progress));

			targetRect = Rect.create(x, y, w, h);

			this.target.left = targetRect.left;
			this.target.top = targetRect.top;
			this.target.width = targetRect.getWidth();
			this.target.height = targetRect.getHeight();

			this.target.scrollX = Display.round(fromXOffset * progress + toXOffset * (1.0f - progress));
			this.target.scrollY = Display.round(fromYOffset * progress + toYOffset * (1.0f - progress));

			// While the transition runs, an inbound one calls onTransitionStart on each tick and
			// an outbound one calls onUpdate.
			if((this.target.animFlags & 0x8000) != 0)
				this.target.onTransitionStart();
			else if((this.target.animFlags & 0x10000) != 0)
				this.target.onUpdate();
		}

		this.target.animFlags &= ~0x10;

		this.target.invalidate();
	}

	public void start(boolean inbound)
	{
		Rect targetRect = null;

		this.endTime = System.currentTimeMillis() + this.duration;
		// 0x8000 marks an inbound transition, 0x10000 an outbound one
		this.target.animFlags = (this.target.animFlags & ~0x18000) | (inbound ? 0x8000 : 0x10000);
		this.target.startTicker();

		this.values = new Hashtable();

		int xOffset = this.target.scrollX;
		int yOffset = this.target.scrollY;

		// Only types 1 to 8 produce a target rect; any other type leaves it null.
		switch(this.type)
		{
			case 1:
			{
				// Off-screen above
				targetRect = Rect.create(this.target.left, -this.target.height, this.target.width, this.target.height);
				break;
			}
			case 2:
			{
				// Off-screen below
				targetRect = Rect.create(this.target.left, this.target.bounds.getBottom(), this.target.width, this.target.height);
				break;
			}
			case 3:
			{
				// Off-screen to the left
				targetRect = Rect.create(-this.target.width, this.target.top, this.target.width, this.target.height);
				break;
			}
			case 4:
			{
				// Off-screen to the right
				targetRect = Rect.create(this.target.bounds.getRight(), this.target.top, this.target.width, this.target.height);
				break;
			}
			case 5:
			{
				// Collapsed to zero height at the top
				targetRect = Rect.create(this.target.left, this.target.top, this.target.width, 0);
				break;
			}
			case 6:
			{
				// Collapsed to zero height at the bottom
				targetRect = Rect.create(this.target.left, this.target.top + this.target.height, this.target.width, 0);
				// The rect's top moved down by the height, so the vertical scroll offset moves by
				// the same amount; case 8 does the same horizontally.
				yOffset += this.target.height;
				break;
			}
			case 7:
			{
				// Collapsed to zero width at the left
				targetRect = Rect.create(this.target.left, this.target.top, 0, this.target.height);
				break;
			}
			case 8:
			{
				// Collapsed to zero width at the right
				targetRect = Rect.create(this.target.left + this.target.width, this.target.top, 0, this.target.height);
				xOffset += this.target.width;
				break;
			}
			default:
				break;
		}

		// Inbound moves the target to the off-screen or collapsed rect at once and animates back
		// to where it was; outbound keeps the current geometry as the start and animates toward
		// the target rect.
		if(inbound)
		{
			this.values.put("torect", Rect.create(this.target.left, this.target.top, this.target.width, this.target.height));
			this.values.put("fromrect", targetRect);
			this.values.put("toxoffset", new Integer(this.target.scrollX));
			this.values.put("fromxoffset", new Integer(xOffset));
			this.values.put("toyoffset", new Integer(this.target.scrollY));
			this.values.put("fromyoffset", new Integer(yOffset));

			this.target.left = targetRect.left;
			this.target.top = targetRect.top;
			this.target.width = targetRect.getWidth();
			this.target.height = targetRect.getHeight();

			this.target.scrollX = xOffset;
			this.target.scrollY = yOffset;

		}
		else
		{
			this.values.put("torect", targetRect);
			this.values.put("fromrect", Rect.create(this.target.left, this.target.top, this.target.width, this.target.height));
			this.values.put("toxoffset", new Integer(xOffset));
			this.values.put("fromxoffset", new Integer(this.target.scrollX));
			this.values.put("toyoffset", new Integer(yOffset));
			this.values.put("fromyoffset", new Integer(this.target.scrollY));

		}
	}
}
