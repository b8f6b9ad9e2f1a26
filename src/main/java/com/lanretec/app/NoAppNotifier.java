/*
 * A Runnable that reports NO_APP to one callback when run.
 */
package com.lanretec.app;

/**
 * Answers a refresh made before any app is chosen, posted so that it comes after the caller
 * returns, with the code the server gives for an app it does not know.
 */
class NoAppNotifier implements Runnable {
	/** The server's "not found". */
	static final int NO_APP = -2;

	final AppDataManager owner;
	final ResultCallback callback;

	NoAppNotifier(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void run() {
		// The callback is called without a null check, so it must be set.
		callback.onResult(NO_APP);
	}
}
