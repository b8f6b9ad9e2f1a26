/*
 * A ResultCallback that ignores its result and delivers owner.newMessages to an ItemsListener.
 */
package com.lanretec.app;

/**
 * Hands the room's new messages to its listener once the purchases they refer to were fetched
 * again, then empties the list of new messages.
 */
class NewItemsCallback implements ResultCallback {
	final AppDataManager owner;
	final ItemsListener listener;

	NewItemsCallback(AppDataManager owner, ItemsListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public void onResult(int result) {
		// The listener gets the shared Vector itself, which the next line empties, so it must use
		// or copy the messages before returning.
		listener.onItemsLoaded(owner.newMessages);
		owner.newMessages.removeAllElements();
	}
}
