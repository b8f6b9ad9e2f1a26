/*
 * Receives a loaded Vector of items and separate refresh notifications.
 */
package com.lanretec.app;

import java.util.Vector;

public interface ItemsListener {
	public void onItemsLoaded(Vector items);
	public void onRefresh();
}
