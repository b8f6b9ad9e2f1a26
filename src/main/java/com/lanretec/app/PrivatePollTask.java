/*
 * A Runnable used for polling; each run asks the owner for the private messages, with no callback.
 */
package com.lanretec.app;

/**
 * The open private room's poll: fetches its messages; their handler schedules the next poll.
 */
class PrivatePollTask implements Runnable {
	final AppDataManager owner;

	PrivatePollTask(AppDataManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.refreshPrivateMessages(null);
	}
}
