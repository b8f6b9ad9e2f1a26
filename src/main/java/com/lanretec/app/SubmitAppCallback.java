/*
 * Serves as both ResultCallback and Runnable, where run stands for a successful first step and
 * calls onResult(0). When appDetails has status 0, approveApp gets the caller's callback, so that
 * callback hears only the approval's result.
 */
package com.lanretec.app;

/**
 * The second step of AppDataManager.submitApp, once the edits are sent (or there were none, then
 * posted): an app not submitted yet is submitted (approve_app); otherwise, or on a failure, the
 * caller's callback has the result.
 */
class SubmitAppCallback implements ResultCallback, Runnable {
	final AppDataManager owner;
	final ResultCallback callback;

	SubmitAppCallback(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResult(int result) {
		if (result == 0 && owner.appDetails.getStatus() == 0) {
			owner.approveApp(callback);
		} else if (callback != null) {
			callback.onResult(result);
		}
	}

	public void run() {
		onResult(0);
	}
}
