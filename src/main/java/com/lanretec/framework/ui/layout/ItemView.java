/*
 * Each of paint, handleTouch and handleKey forwards to the layoutItem field. The LayoutItem
 * constructor sets that field, so an ItemView must be given to a LayoutItem before it is painted
 * or gets events.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Graphics2D;

/**
 * The view of an item that is not a container: it leaves painting, touches and keys to its
 * LayoutItem. Its gravity aligns the item's text (bit 1 left, bit 2 right, else centred).
 */
class ItemView extends GravityView
{
	@Override
	protected void paint(Graphics2D g)
	{
		layoutItem.paint(g);
	}

	@Override
	protected boolean handleTouch(int type, int x, int y, int startX, int startY)
	{
		return layoutItem.onTouch(type, x, y, startX, startY);
	}

	@Override
	protected boolean handleKey(int type, int code)
	{
		return layoutItem.onKey(type, code);
	}
}
