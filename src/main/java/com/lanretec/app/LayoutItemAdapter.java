/*
 * Adapter that exposes a caller's vector of ListItem objects as they are; the vector is kept by
 * reference, so later changes show on the next call.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.ui.layout.ListAdapter;

import java.util.Vector;

class LayoutItemAdapter implements ListAdapter
{
	final AppBuilderView editor;
	
	final Vector items;
	
	LayoutItemAdapter(AppBuilderView editor, Vector items)
	{
		this.editor = editor;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public ListItem getItem(int index)
	{
		return (ListItem)this.items.elementAt(index);
	}
}
