/*
 * Acts as its own ViewListener and relies on layoutItem, the item it belongs to, for painting, for
 * touches its entries decline, for scroll reports and for disposal.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Graphics2D;

/**
 * The view of a container or list item: a LayoutContainer that paints its item's background
 * under its entries and the item's overlay above them, offers touches its entries leave to its
 * item, gives keys to the text edit being edited inside it first, tells its item when it scrolls,
 * and disposes of the item's handler when stopped.
 */
class ContainerView extends LayoutContainer implements ViewListener
{
	ContainerView()
	{
		listener = this;
	}

	@Override
	protected void paint(Graphics2D g)
	{
		layoutItem.paint(g);
		super.paint(g);
		g.translate(scrollX, scrollY);
		layoutItem.paintOver(g);
	}

	@Override
	protected boolean handleTouch(int type, int x, int y, int startX, int startY)
	{
		if(super.handleTouch(type, x, y, startX, startY))
		{
			// When an entry takes the touch, the item's pressed flag is cleared, so the item is no
			// longer marked pressed for a touch that went elsewhere.
			layoutItem.pressed = false;
			return true;
		}
		return layoutItem.onTouch(type, x, y, startX, startY);
	}

	@Override
	protected boolean handleKey(int type, int code)
	{
		LayoutTextEditItem editing = LayoutTextEditItem.editing;
		// Walks up from the editing item's view through its parents; only when this container is
		// an ancestor does the edit get the key, and its answer is returned as final, without
		// trying the entries.
		for(View v = editing != null ? editing.view : null; v != null; v = v.parent)
		{
			if(v == this)
				return editing.onKey(type, code);
		}
		return super.handleKey(type, code);
	}

	/**
	 * Also ends the editing of a text edit inside it.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		// The same ancestor walk: editing ends only for an edit inside this container, never for
		// one elsewhere.
		for(View v = LayoutTextEditItem.editing != null ? LayoutTextEditItem.editing.view : null; v != null; v = v.parent)
		{
			if(v == this)
				LayoutTextEditItem.editing = null;
		}
		// The handler is disposed after super.onStop, and only when the item has one.
		if(layoutItem.handler != null)
			layoutItem.handler.dispose();
	}

	public void onScrollChanged(Layout layout)
	{
		layoutItem.onScrolled();
	}

	/**
	 * Containers have no replicated entries.
	 */
	public void onItemSized(View item)
	{
	}

	/**
	 * Focus moves are not reported to items.
	 */
	public void onFocusChanged(Layout layout, View focused, int column, int row)
	{
	}

	public boolean onKey(Layout layout, int type, int code)
	{
		return false;
	}
}
