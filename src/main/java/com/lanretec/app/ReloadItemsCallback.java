/*
 * A ResultCallback that turns the end of a purchases fetch into onRefresh on an ItemsListener.
 */
package com.lanretec.app;

/**
 * Tells the room's listener to reload its messages once the purchases they refer to were fetched
 * again, whatever the fetch's result.
 */
class ReloadItemsCallback implements ResultCallback {
	final AppDataManager owner;
	final ItemsListener listener;

	ReloadItemsCallback(AppDataManager owner, ItemsListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public void onResult(int result) {
		listener.onRefresh();
	}
}
