/*
 * A Runnable used for polling; each run asks the owner for the public messages, with no callback.
 */
package com.lanretec.app;

/**
 * The public room's poll: fetches its messages; their handler schedules the next poll.
 */
class PublicPollTask implements Runnable {
	final AppDataManager owner;

	PublicPollTask(AppDataManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.refreshPublicMessages(null);
	}
}
