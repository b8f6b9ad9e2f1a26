/*
 * Supplies a list's rows by count and by index.
 */
package com.lanretec.framework.ui.layout;

/**
 * The rows of a list item (LayoutListExItem.setAdapter): the list asks for each row when it
 * refreshes. An adapter may return the same ListItem for every row; the list reads it at once.
 */
public interface ListAdapter
{
	/**
	 * Number of rows; getItem is asked for each index below this number.
	 */
	int getCount();

	ListItem getItem(int index);
}
