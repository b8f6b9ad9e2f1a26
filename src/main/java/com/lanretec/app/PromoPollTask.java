/*
 * Each run fetches the app details with false as the first argument and no callback, and relies on
 * that reply's handler to schedule the next run.
 */
package com.lanretec.app;

/**
 * The admin's poll of the app's details, started by refreshAll: AppDetailsHandler schedules it
 * again until the app is launched.
 */
class PromoPollTask implements Runnable {
	final AppDataManager owner;

	PromoPollTask(AppDataManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.fetchAppDetails(false, null);
	}
}
