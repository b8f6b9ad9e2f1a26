/*
 * Runs one fetch of the message threads and passes null, so no caller hears its result.
 */
package com.lanretec.app;

/**
 * The admin inbox's poll: fetches the message threads; their handler schedules the next poll.
 */
class ThreadPollTask implements Runnable {
	final AppDataManager owner;

	ThreadPollTask(AppDataManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.fetchMessageThreads(null);
	}
}
