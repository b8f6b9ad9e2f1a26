/*
 * Reports success (0) when run. It never reports a failure, since it is used only when the
 * countries are already known.
 */
package com.lanretec.app;

/**
 * Answers a countries fetch when the countries are already known, posted so that it comes after
 * the caller returns.
 */
class CountriesReadyNotifier implements Runnable {
	final AppDataManager owner;
	final ResultCallback callback;

	CountriesReadyNotifier(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void run() {
		callback.onResult(0);
	}
}
