/*
 * The app-facing handle of a LayoutContainer. configure builds the children from the description,
 * and animateTo moves the named items between the described states. showPage and getCurrentPage
 * express scrolling in pages of the container's size, and onScrolled reports scroll changes and
 * page changes to the listeners. A page asked for before layout is kept in the pending fields and
 * shown by onSized.
 */
package com.lanretec.framework.ui.layout;

import com.lanretec.framework.util.ChangeListener;
import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Vector;

/**
 * A container of items: the root of a layout, or a container inside one. It finds the items
 * inside it by name, makes new ones from the layout's templates, switches between its named
 * states, scrolls and pages, and reports taps on itself and its scrolling to listeners.
 */
public class LayoutContainerItem extends LayoutItem
{
	/**
	 * The values an item can take from a state.
	 */
	private static final String[] STATE_KEYS = {"visible", "alpha", "x", "y", "width", "height", "margins"};

	/**
	 * Never null after configure, so the state loops need no null check.
	 */
	JsonArray states;
	String state;
	LayoutListener clickListener;
	ChangeListener scrollListener;
	/**
	 * The last page reported to the handler; a handler is told only when this changes.
	 */
	private int page;
	/**
	 * -1 means no page is waiting for the first layout.
	 */
	private int pendingColumn = -1;
	private int pendingRow;
	private long pendingDuration;

	LayoutContainerItem()
	{
		super(new ContainerView());
	}

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		LayoutContainer container = getLayoutContainer();
		container.setLayoutFlags(spec.getInt("layoutFlags", 0));
		states = spec.getList("states") != null ? spec.getList("states") : new JsonArray();
		JsonArray items = spec.getList("items");
		// Each child is built with this container's templates and added in list order; later
		// entries may refer to earlier ones by name.
		for(int i = 0; items != null && i < items.size(); i++)
			LayoutLoader.add(container, LayoutLoader.build((JsonObject)items.get(i), templates));
	}

	public LayoutContainer getLayoutContainer()
	{
		return (LayoutContainer)view;
	}

	/**
	 * The item of the name inside the container, at any depth; null when there is none.
	 */
	public LayoutItem findItem(String name)
	{
		return getLayoutContainer().findItem(name);
	}

	/**
	 * Makes an item from the layout's template of the name and adds it at the end; id, when not
	 * null, is its new name.
	 */
	public LayoutItem addItem(String template, String id)
	{
		LayoutItem item = LayoutLoader.build(LayoutLoader.template(templates, template), templates);
		if(id != null)
			item.setId(id);
		LayoutLoader.add(getLayoutContainer(), item);
		return item;
	}

	/**
	 * Takes every item out of the container.
	 */
	public void clear()
	{
		getLayoutContainer().removeAllItems();
	}

	/**
	 * The name of the state the container is in or going to; null for the state of the layout
	 * description.
	 */
	public String getState()
	{
		return state;
	}

	/**
	 * Moves the items to the named state over the time, then runs done (may be null). Items
	 * show or hide at once; their alpha and place change over the time.
	 */
	public void animateTo(String state, long duration, Runnable done)
	{
		JsonObject target = null;
		// A null state skips the search and means the description's own values.
		for(int i = 0; state != null && target == null && i < states.size(); i++)
		{
			if(state.equals(((JsonObject)states.get(i)).getString("name", null)))
				target = (JsonObject)states.get(i);
		}
		// The exception is thrown before state is assigned, so a bad name leaves the container in
		// its old state.
		if(state != null && target == null)
			throw new IllegalArgumentException("No state " + state + " in " + view.getPath());
		this.state = state;
		long now = System.currentTimeMillis();
		// Every item named by any state is visited, not only those of the target state; names
		// holds each name once, so an item named by several states is updated once.
		Vector names = new Vector();
		for(int i = 0; i < states.size(); i++)
		{
			JsonArray entries = ((JsonObject)states.get(i)).getList("items");
			for(int j = 0; j < entries.size(); j++)
			{
				String name = ((JsonObject)entries.get(j)).getString("name", null);
				LayoutItem item = names.contains(name) ? null : findItem(name);
				names.addElement(name);
				if(item != null)
					applyState(item, target != null ? entry(target, name) : null, now, duration);
			}
		}
		if(done != null)
		{
			// done is timed by the duration alone and does not wait on the animations it started.
			if(duration > 0)
				new DelayedTask(done).schedule(duration);
			else
				done.run();
		}
	}

	/**
	 * Puts the items in the named state at once, then runs done (may be null).
	 */
	public void jumpTo(String state, Runnable done)
	{
		animateTo(state, 0L, done);
	}

	/**
	 * The first entry of that name wins if a state lists one twice.
	 */
	private static JsonObject entry(JsonObject state, String name)
	{
		JsonArray entries = state.getList("items");
		for(int j = 0; j < entries.size(); j++)
		{
			if(name.equals(((JsonObject)entries.get(j)).getString("name", null)))
				return (JsonObject)entries.get(j);
		}
		return null;
	}

	/**
	 * Whether a state gives the item the value of the key.
	 */
	private boolean mentioned(String name, String key)
	{
		for(int i = 0; i < states.size(); i++)
		{
			JsonObject e = entry((JsonObject)states.get(i), name);
			if(e != null && e.has(key))
				return true;
		}
		return false;
	}

	/**
	 * Gives the item the values of the state entry (null: none), and its description's values
	 * for those other states give it.
	 */
	private void applyState(LayoutItem item, JsonObject values, long now, long duration)
	{
		String name = item.view.name;
		JsonObject[] from = new JsonObject[STATE_KEYS.length];
		// For each key some state sets, the value comes from the target's entry when it has the
		// key, else from the description. For example, after a state "hidden" gives box alpha 0,
		// jumpTo(null) takes alpha from the description, which is 255 when it gives none. Keys no
		// state mentions stay null and are left alone.
		for(int k = 0; k < STATE_KEYS.length; k++)
		{
			if(mentioned(name, STATE_KEYS[k]))
				from[k] = values != null && values.has(STATE_KEYS[k]) ? values : item.spec;
		}
		if(from[0] != null)
			item.view.setVisible(from[0].getBoolean("visible", true));
		if(from[1] != null)
		{
			int alpha = from[1].getInt("alpha", 255);
			if(duration > 0)
				item.view.startAnimation(new IntValueAnimation(now, duration, alpha));
			else
				item.view.setAnimatedValue(alpha);
		}
		Layout parent = item.view.parent;
		// Without a parent, or with no place, size or margin key in play, there is no layout entry
		// to change.
		if(parent == null || (from[2] == null && from[3] == null && from[4] == null && from[5] == null && from[6] == null))
			return;
		int index = parent.indexOfItem(item.view);
		LayoutEntry e = parent.items[index];
		// A reference that is not given keeps the entry's current one, and only when it is a
		// HorizontalRef; otherwise null is passed. The vertical reference works the same way on
		// the next line.
		HorizontalRef h = from[2] != null ? LayoutLoader.horizontal(parent, from[2].getString("x", null)) : e.horizontal instanceof HorizontalRef ? (HorizontalRef)e.horizontal : null;
		VerticalRef v = from[3] != null ? LayoutLoader.vertical(parent, from[3].getString("y", null)) : e.vertical instanceof VerticalRef ? (VerticalRef)e.vertical : null;
		// A state or description without the key gives 0.
		int width = from[4] != null ? from[4].getInt("width", 0) : e.widthPermille;
		int height = from[5] != null ? from[5].getInt("height", 0) : e.heightPermille;
		Rect margins = from[6] != null ? LayoutLoader.margins(from[6].getList("margins")) : e.margins;
		// The layout is animated only once the parent has been laid out; before that the values
		// are set and a layout is requested.
		if(duration > 0 && parent.width > 0)
		{
			parent.animateItemLayout(index, 0x1F, h, v, width, height, margins, now, duration, null);
		}
		else
		{
			parent.updateItemLayout(index, 0x1F, h, v, width, height, margins, 0);
			parent.requestLayout();
		}
	}

	/**
	 * The listener hears taps on the container that no item inside it takes, as event 2.
	 */
	public void setClickListener(LayoutListener listener)
	{
		clickListener = listener;
	}

	/**
	 * The listener hears each change of the scroll position.
	 */
	public void setScrollListener(ChangeListener listener)
	{
		scrollListener = listener;
	}

	public int getContentHeight()
	{
		return getLayoutContainer().getContentHeight();
	}

	public int getViewportHeight()
	{
		return view.height;
	}

	public int getScrollY()
	{
		return getLayoutContainer().getScrollY();
	}

	/**
	 * Scrolls the content to the position over the time.
	 */
	public void scrollTo(int x, int y, long duration)
	{
		getLayoutContainer().scrollToPosition(x, y, duration);
	}

	/**
	 * Scrolls the content down to the position at once.
	 */
	public void setOffset(int y)
	{
		getLayoutContainer().setScroll(getLayoutContainer().getScrollX(), y);
		view.invalidate();
	}

	/**
	 * Scrolls a paging container to the page of the column and row over the time; before the
	 * container is laid out, once it is.
	 */
	public void showPage(int column, int row, long duration)
	{
		LayoutContainer c = getLayoutContainer();
		// A container not yet laid out has no page size, so the request waits for onSized.
		if(c.width <= 0)
		{
			pendingColumn = column;
			pendingRow = row;
			pendingDuration = duration;
			return;
		}
		pendingColumn = -1;
		// Pages are the container's own size; for example, column 2 of a 360 pixel wide container
		// with a viewport left of 0 scrolls to x 720.
		int x = c.getViewportLeft() + column * c.width;
		int y = c.getViewportTop() + row * c.height;
		// Without a scroller the move is immediate and the duration is ignored.
		if(c.scroller != null)
			c.scrollToPosition(x, y, duration);
		else
			c.setScroll(x, y);
	}

	/**
	 * The page shown across.
	 */
	public int getCurrentPage()
	{
		LayoutContainer c = getLayoutContainer();
		if(c.width <= 0)
			return pendingColumn >= 0 ? pendingColumn : 0;
		// The offset is rounded to the nearest page; for example, scrollX 700 in a 360 pixel
		// container gives 1.94, which rounds to page 2.
		return Math.round((float)(c.getScrollX() - c.getViewportLeft()) / c.width);
	}

	@Override
	void onSized()
	{
		// The pending page is shown on the first sizing that follows the request.
		if(pendingColumn >= 0)
			showPage(pendingColumn, pendingRow, pendingDuration);
	}

	@Override
	void onScrolled()
	{
		if(scrollListener != null)
			scrollListener.onChange(this);
		// getCurrentPage is read after every scroll, but the handler hears only page changes.
		int current = getCurrentPage();
		if(current != page)
		{
			page = current;
			if(handler != null)
				handler.onChange();
		}
	}

	/**
	 * Sizes the container to its content now.
	 */
	public void pack()
	{
		LayoutContainer c = getLayoutContainer();
		// The low four layout flags, the grow and shrink bits in both directions, are set on top
		// of the flags already there.
		c.setLayoutFlags(c.layoutFlags | 0xF);
		c.invalidateLayout(true);
	}

	/**
	 * Lays the items out again at the next frame.
	 */
	public void layoutChildren()
	{
		view.requestLayout();
	}

	@Override
	boolean isTappable()
	{
		return clickListener != null || super.isTappable();
	}

	@Override
	void onTap(int x, int y)
	{
		// A list row always chooses itself through the superclass, even when a click listener is
		// set.
		if(clickListener != null && list == null)
			clickListener.onEvent(getCommand(), 2);
		else
			super.onTap(x, y);
	}
}
