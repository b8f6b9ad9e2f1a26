/*
 * Keeps a selected index and a pixel offset, and draws value i centred at middle + (i - selected)
 * * rowHeight - offset. Drags change only the offset, clamped to the list ends. Release picks a
 * target row and calls settle, which moves selected there but keeps the remaining offset, so a
 * RollAnimation can turn it back to zero over SETTLE_TIME.
 */
package com.lanretec.framework.ui.layout;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

import com.lanretec.framework.util.JsonObject;

/**
 * A picker wheel: its values in rows of a fifth of its height, the selected one in the middle
 * between two lines. Dragging turns it, and on release it settles on the nearest row; a tap on a
 * row turns to it. A change of the selection by the user sends event 3.
 */
public class LayoutRollerItem extends LayoutItem
{
	static final int VISIBLE_ROWS = 5;
	static final long SETTLE_TIME = 200L;

	String[] values = new String[0];
	int selected;
	/**
	 * Pixels the wheel is turned past the selected row; positive shows later rows.
	 */
	int offset;
	int color = 0xFF000000;
	int fontSize = 24;
	private int lastY;
	private int pressY;
	private boolean dragged;

	LayoutRollerItem()
	{
		super(new ItemView());
	}

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		color = LayoutLoader.color(spec, "color", color);
		fontSize = spec.getInt("font", fontSize);
		String[] v = LayoutLoader.strings(spec.getList("values"));
		if(v != null)
			setItems(v);
	}

	public void setItems(String[] items)
	{
		values = items != null ? items : new String[0];
		// Clamps the kept selection into the new range; with no values it becomes 0, because max
		// wins over -1.
		selected = Math.max(0, Math.min(selected, values.length - 1));
		offset = 0;
		view.invalidate();
	}

	/**
	 * Selects the row, turning the wheel to it when animate; sends no event.
	 */
	public void setSelectedIndex(int index, boolean animate)
	{
		// The offset keeps the wheel drawn where it was. Going from row 2 to row 5 with a row
		// height of 40 and offset 0 gives (2 - 5) * 40 = -120, so row 2 stays in the middle until
		// the offset rolls back.
		settle(index, animate ? (selected - index) * rowHeight() + offset : 0);
	}

	public int getSelectedIndex()
	{
		return selected;
	}

	int rowHeight()
	{
		// At least 1, so the divisions by the row height never divide by zero before the view is
		// sized.
		return Math.max(1, view.height / VISIBLE_ROWS);
	}

	/**
	 * Selects the row, the wheel turned by offset from it and settling back over SETTLE_TIME.
	 */
	private void settle(int index, int offset)
	{
		selected = Math.max(0, Math.min(index, values.length - 1));
		this.offset = offset;
		if(offset != 0)
			view.startAnimation(new RollAnimation(this, SETTLE_TIME));
		view.invalidate();
	}

	@Override
	boolean onTouch(int type, int x, int y, int startX, int startY)
	{
		// Claiming the press routes the later drag and release here; without a press they are
		// refused.
		if(type == Display.TOUCH_PRESS)
		{
			pressY = toScreen(view.parent, x, y)[1];
			lastY = pressY;
			dragged = false;
			pressed = true;
			return true;
		}
		if(!pressed)
			return false;
		int rh = rowHeight();
		if(Display.isDragEvent(type))
		{
			// Moving past TAP_SLOP from the press makes the gesture a drag, so release settles by
			// position instead of as a tap.
			dragged |= Math.abs(y - pressY) > TAP_SLOP;
			// position is the distance scrolled from row 0; moving the finger up raises it and
			// shows later rows. It is clamped to 0 through (n - 1) * rh and turned back into an
			// offset, so the wheel stops at both ends.
			int position = selected * rh + offset + lastY - y;
			offset = Math.max(0, Math.min(position, (values.length - 1) * rh)) - selected * rh;
			lastY = y;
			view.invalidate();
			return true;
		}
		pressed = false;
		int old = selected;
		int position = selected * rh + offset;
		// A drag rounds the position to the nearest row. A tap counts rows from the centre to the
		// tap point: 85 px below the centre with rh 40 moves Math.round(2.125) = 2 rows down.
		int index = dragged ? Math.round((float)position / rh) : selected + Math.round((float)(y - view.y - view.height / 2) / rh);
		// The leftover offset keeps the wheel from jumping; settle animates it back to zero.
		settle(index, position - Math.max(0, Math.min(index, values.length - 1)) * rh);
		// Fires only when the row actually changed, so tapping the selected row sends nothing.
		if(selected != old)
			fire(3);
		return true;
	}

	@Override
	void paint(Graphics2D g)
	{
		super.paint(g);
		int rh = rowHeight();
		int middle = view.height / 2;
		Display.fillColor(g, color, 0, middle - rh / 2, view.width, 1);
		Display.fillColor(g, color, 0, middle + rh / 2, view.width, 1);
		g.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, fontSize));
		FontMetrics fm = g.getFontMetrics();
		int rgb = color & 0xFFFFFF;
		for(int i = 0; i < values.length; i++)
		{
			int center = middle + (i - selected) * rh - offset;
			// Rows more than one row height beyond either edge are skipped.
			if(center < -rh || center > view.height + rh)
				continue;
			// Alpha falls with whole rows from the middle: with 5 visible rows, distances 0 to 3
			// give 3/3, 2/3, 1/3 and 0 of the colour's alpha.
			int distance = Math.min(VISIBLE_ROWS / 2 + 1, Math.abs(center - middle) / rh);
			g.setColor(Display.getColor(((color >>> 24) * (VISIBLE_ROWS / 2 + 1 - distance) / (VISIBLE_ROWS / 2 + 1)) << 24 | rgb));
			// Values are resolved on every paint, so "!KEY" values are looked up each time.
			String value = LayoutLoader.text(values[i]);
			g.drawString(value, (view.width - fm.stringWidth(value)) / 2, center - fm.getHeight() / 2 + fm.getAscent());
		}
	}
}
