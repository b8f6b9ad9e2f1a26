/*
 * Base for layout event handlers with empty defaults, so a subclass overrides only the callbacks
 * it needs. onEvent's result decides whether an event stops here or keeps moving outward; the
 * default false always passes it on.
 */
package com.lanretec.framework.ui.layout;

/**
 * The handler of a layout's events, set on an item with setHandler. Events carry the name (or
 * tap command) of the item they come from and a type: 2 a tap, 3 a value changed (a roller turned,
 * a text edited), 4 a list row chosen. An event goes to the handler of the item, then to those of
 * the containers around it, until one returns true.
 */
public abstract class LayoutListener
{
	/**
	 * @return true when handled; false passes the event on to the enclosing containers' handlers
	 */
	public boolean onEvent(String name, int event)
	{
		return false;
	}

	/**
	 * Called once the handler is set on its item.
	 */
	public void activate()
	{
	}

	/**
	 * Called when the page shown by the paging container it is set on changes.
	 */
	public void onChange()
	{
	}

	/**
	 * Called when the container it is set on is stopped: its layer removed or the container
	 * taken out of its layout.
	 */
	public void dispose()
	{
	}
}
