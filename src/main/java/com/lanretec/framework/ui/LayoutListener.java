package com.lanretec.framework.ui;

/**
 * A view that hears the taps on the items of its screen.
 */
public interface LayoutListener {
	/**
	 * @param key the name (or command) of the item
	 * @param event the event type: 2 a tap, 3 a value changed, 4 a list row chosen
	 * @return true when handled
	 */
	boolean onElementTapped(String key, int event);
}
