package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutListExItem;

import java.util.Vector;

/**
 * Passes the selected menu item to a ResultListener.
 */
class MenuKeyListener extends LayoutListener
{
	final AppBuilderView editor;
	final LayoutListExItem listItem;
	final ResultListener callback;
	final Vector items;
	
	MenuKeyListener(AppBuilderView editor, LayoutListExItem listItem, ResultListener callback, Vector items)
	{
		this.editor = editor;
		this.listItem = listItem;
		this.callback = callback;
		this.items = items;
	}
	
	@Override
	public boolean onEvent(String name, int event)
	{
		// Only event 4 on the "menu" item is handled here. All other events go to the superclass.
		if (event == 4 && name.equals("menu"))
		{
			// The selected index becomes the result type, and its item becomes the response, so
			// the index must be valid.
			int index = this.listItem.getSelectedIndex();
			
			// close the menu when the callback handled the item, otherwise just redraw it
			if (this.callback.onResult(index, this.items.elementAt(index)))
				this.editor.rootContainer.animateTo("menuoff", 250, null);
			else
				this.listItem.updateRow(index);
		}
		else
			return super.onEvent(name, event);
		return true;
	}
}
