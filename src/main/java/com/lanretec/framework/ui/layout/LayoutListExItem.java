/*
 * Adds to the base list: queries for which rows are visible, scrolling to a row even before
 * layout, a scroll callback, content insets and an empty-state message. A row counts as visible
 * when its view's bounds overlap the container's scroll window. showItem keeps the index while the
 * container has no width, and onSized replays it once the list is sized. setContentInsets writes
 * the inherited inset fields and rebuilds every row through refresh.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import com.lanretec.framework.util.ChangeListener;
import com.lanretec.framework.util.JsonObject;

/**
 * The list of a layout (kind "list"): a LayoutListItem that also scrolls to a row, tells which
 * rows show, reports its scrolling, takes insets, and shows its empty text when it has no rows
 * or is set empty.
 */
public class LayoutListExItem extends LayoutListItem
{
	String emptyText;
	boolean empty;
	int color = 0xFF808080;
	int fontSize = 20;
	ChangeListener scrollListener;
	private int pendingShow = -1;

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		color = LayoutLoader.color(spec, "color", color);
		fontSize = spec.getInt("font", fontSize);
		// A "!KEY" value is resolved once here; a null result means paintOver never draws.
		emptyText = LayoutLoader.text(spec.getString("emptyText", null));
	}

	/**
	 * The first row shown in the list, -1 when none is.
	 */
	public int getFirstVisibleIndex()
	{
		for(int i = 0; i < rowCount; i++)
		{
			if(isRowVisible(i))
				return i;
		}
		return -1;
	}

	/**
	 * The mirror of getFirstVisibleIndex, scanning from the last row back; -1 when there are no
	 * rows or none overlaps the view.
	 */
	public int getLastVisibleIndex()
	{
		for(int i = rowCount - 1; i >= 0; i--)
		{
			if(isRowVisible(i))
				return i;
		}
		return -1;
	}

	private boolean isRowVisible(int index)
	{
		Layout c = (Layout)view;
		View row = rowView(index);
		// Any overlap with the window from scrollX/scrollY, width by height, counts, but touching
		// edges do not: with scrollY 100 and height 300, a row spanning y 380 to 420 is visible
		// and one ending at y 100 is not.
		return row.getRight() > c.getScrollX() && row.getX() < c.getScrollX() + c.width && row.getBottom() > c.getScrollY() && row.getY() < c.getScrollY() + c.height;
	}

	/**
	 * Scrolls the row into the list's view; before the list is laid out, once it is.
	 */
	public void showItem(int index)
	{
		Layout c = (Layout)view;
		if(index < 0 || index >= rowCount)
			return;
		// A width of 0 or less means the list is not laid out yet; a later call before sizing
		// replaces the kept index.
		if(c.width <= 0)
		{
			pendingShow = index;
			return;
		}
		pendingShow = -1;
		// Laying out first makes the row bounds current before scrolling to them.
		if(c.needsLayout())
			c.onSizeChanged(c.width, c.height);
		c.scrollIntoView(rowView(index).getBounds());
	}

	@Override
	void onSized()
	{
		// showItem resets pendingShow to -1, so a deferred request runs only once.
		if(pendingShow >= 0)
			showItem(pendingShow);
	}

	public void setEmptyText(String text)
	{
		emptyText = LayoutLoader.text(text);
		view.invalidate();
	}

	/**
	 * Shows the empty text even when there are rows.
	 */
	public void setEmpty(boolean empty)
	{
		this.empty = empty;
		view.invalidate();
	}

	/**
	 * Pixels of space before the first row and after the last.
	 */
	public void setContentInsets(int start, int end)
	{
		insetStart = start;
		insetEnd = end;
		// Spacer sizes are set only when rows are built, so the whole list is rebuilt to apply the
		// new insets.
		refresh();
	}

	public void setScrollListener(ChangeListener listener)
	{
		scrollListener = listener;
	}

	@Override
	void onScrolled()
	{
		// The listener receives the list itself and can query it, for example with
		// getFirstVisibleIndex.
		if(scrollListener != null)
			scrollListener.onChange(this);
	}

	@Override
	void paintOver(Graphics2D g)
	{
		// Draws only with an empty text and either setEmpty(true) or zero rows.
		if(emptyText == null || !(empty || rowCount == 0))
			return;
		g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
		g.setColor(Display.getColor(color));
		FontMetrics fm = g.getFontMetrics();
		// Centres the text. With a height of 400, a line height of 24 and an ascent of 18, the
		// baseline is (400 - 24) / 2 + 18 = 206.
		g.drawString(emptyText, (view.width - fm.stringWidth(emptyText)) / 2, (view.height - fm.getHeight()) / 2 + fm.getAscent());
	}
}
