/*
 * Builds a list as children of one Layout container: a start spacer, one child per adapter row,
 * then an end spacer, so row i is child i + 1. refresh tears down and rebuilds all of them from
 * the adapter and the templates, binding each ListItem's value arrays to sub-items named by slot
 * and index. selectedIndex is re-applied to row backgrounds after every rebuild. choose, the
 * row-tap path, also fires event 4.
 */
package com.lanretec.framework.ui.layout;

import com.lanretec.framework.util.JsonObject;

/**
 * The base of the lists: rows from an adapter (ListAdapter), one under the other (or side by side
 * when across), with the list's insets before the first and after the last. Each row is made from
 * the template its ListItem names, else from the list's "row" template, and shows the ListItem's
 * values (see ListItem). A tap on a row selects it and sends event 4; the selected row has the
 * list's selectedBg.
 */
public abstract class LayoutListItem extends LayoutItem
{
	String rowTemplate;
	boolean across;
	int selectedBackground;
	ListAdapter adapter;
	int selectedIndex = -1;
	int insetStart;
	int insetEnd;
	int rowCount;

	LayoutListItem()
	{
		super(new ContainerView());
	}

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		rowTemplate = spec.getString("row", null);
		across = spec.getBoolean("across", false);
		selectedBackground = LayoutLoader.color(spec, "selectedBg", 0);
		refresh();
	}

	public void setAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
		refresh();
	}

	/**
	 * Makes the rows again from the adapter.
	 */
	@Override
	public void refresh()
	{
		Layout c = (Layout)view;
		c.removeAllItems();
		addSpacer(insetStart, "start");
		// Without an adapter there are no rows, but both spacers are still added.
		rowCount = adapter != null ? adapter.getCount() : 0;
		for(int i = 0; i < rowCount; i++)
		{
			ListItem data = adapter.getItem(i);
			// A row's own template wins over the list's "row" template; template throws when
			// neither names one in the templates array.
			LayoutItem row = LayoutLoader.build(LayoutLoader.template(templates, data.template != null ? data.template : rowTemplate), templates);
			row.list = this;
			row.row = i;
			bind(row, data);
			// Each row is placed after the previous child along the list's axis, with the default
			// placement across it; size, margins and flags come from the row's own spec.
			c.addItem(row.view, LayoutLoader.horizontal(c, across ? "after previous" : null), LayoutLoader.vertical(c, across ? null : "after previous"),
					row.spec.getInt("width", 0), row.spec.getInt("height", 0), LayoutLoader.margins(row.spec.getList("margins")), row.spec.getInt("flags", 0));
		}
		addSpacer(insetEnd, "after previous");
		// A rebuild resets backgrounds from the templates, so the selection must be painted again.
		showSelection();
		view.invalidate();
	}

	/**
	 * An entry of the size along the list, 1 pixel across so that it counts in the content.
	 */
	private void addSpacer(int pixels, String place)
	{
		Layout c = (Layout)view;
		// Sizes go to the layout in thousandths of the screen size along the axis, rounded up so
		// that a nonzero inset never becomes 0. For example, 30 px on a screen 1280 high gives
		// (30000 + 1279) / 1280 = 24.
		int base = across ? Display.screenWidth : Display.screenHeight;
		int size = (pixels * 1000 + base - 1) / base;
		LayoutItem spacer = new LayoutItem(new ItemView());
		c.addItem(spacer.view, LayoutLoader.horizontal(c, across ? place : "start"), LayoutLoader.vertical(c, across ? "start" : place), across ? size : 1, across ? 1 : size, null, 0);
	}

	/**
	 * The view of the row.
	 */
	View rowView(int index)
	{
		// The +1 skips the start spacer; an index of rowCount would reach the end spacer.
		return ((Layout)view).getItem(index + 1);
	}

	/**
	 * Shows the row's current values again; a row now of another template makes all rows again.
	 */
	public void updateRow(int index)
	{
		if(index < 0 || index >= rowCount)
			return;
		LayoutItem row = rowView(index).layoutItem;
		ListItem data = adapter.getItem(index);
		// A row whose template changed cannot be rebound in place, so the whole list is rebuilt
		// instead.
		if(!(data.template != null ? data.template : rowTemplate).equals(row.view.name))
		{
			refresh();
			return;
		}
		bind(row, data);
		row.refresh();
	}

	private static void bind(LayoutItem row, ListItem data)
	{
		bind(row, "text", data.texts);
		bind(row, "icon", data.icons);
		bind(row, "button", data.buttons);
		bind(row, "image", data.images);
		bind(row, "edit", data.edits);
		bind(row, "html", data.htmlTexts);
	}

	private static void bind(LayoutItem row, String slot, String[] values)
	{
		// Value k of a slot goes to the item named slot + k, so texts[0] goes to "text0". The row
		// itself is used when its view has that name; otherwise the name is searched inside a
		// Layout row. Unmatched names and null arrays bind nothing.
		for(int i = 0; values != null && i < values.length; i++)
		{
			String name = slot + i;
			LayoutItem item = name.equals(row.view.name) ? row : row.view instanceof Layout ? ((Layout)row.view).findItem(name) : null;
			if(item != null)
				item.bind(values[i]);
		}
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Any index is stored, and sends no event; one outside 0 to rowCount - 1, such as -1, leaves
	 * every row unhighlighted.
	 */
	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
		showSelection();
	}

	/**
	 * The row was tapped: it becomes the selected row, and the list sends event 4.
	 */
	void choose(int row)
	{
		setSelectedIndex(row);
		fire(4);
	}

	private void showSelection()
	{
		for(int i = 0; i < rowCount; i++)
		{
			LayoutItem row = rowView(i).layoutItem;
			// The selected colour applies only when selectedBg is nonzero; other rows go back to
			// their spec's "bg", 0 when absent.
			row.background = i == selectedIndex && selectedBackground != 0 ? selectedBackground : LayoutLoader.color(row.spec, "bg", 0);
			row.view.invalidate();
		}
	}

	@Override
	boolean isTappable()
	{
		// Tappable only when the list field is set, as refresh does on the rows it builds.
		return list != null;
	}
}
