/*
 * Callbacks a Layout makes to its listener about scrolling, item sizing, focus moves and keys it
 * did not consume; onKey's return value tells the layout whether the key was used.
 */
package com.lanretec.framework.ui.layout;

/**
 * Hears what a layout reports about itself: scrolling, sized replicas, focus and unhandled keys.
 */
public interface ViewListener
{
	void onScrollChanged(Layout layout);

	void onItemSized(View item);

	/**
	 * focused is null when the layout's entries lost the focus.
	 */
	void onFocusChanged(Layout layout, View focused, int column, int row);

	/**
	 * @return true when the key was handled
	 */
	boolean onKey(Layout layout, int type, int code);
}
