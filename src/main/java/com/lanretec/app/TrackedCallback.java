/*
 * Each wrapper removes itself from the Vector that callbackMap keeps for the shared callback. A
 * failure, or the removal of the last wrapper, drops the map entry and answers the callback.
 * Wrappers that answer later then find no entry and stay silent.
 */
package com.lanretec.app;

import java.util.Vector;

/**
 * One of the requests made with the same callback (AppDataManager.wrapCallback). The callback is
 * answered once: with the first failure, or with 0 when every request made with it has succeeded.
 */
class TrackedCallback implements ResultCallback {
	final AppDataManager owner;
	final ResultCallback callback;

	TrackedCallback(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResult(int result) {
		Vector wrappers = (Vector) owner.callbackMap.get(callback);
		// Not listed any more: the callback was already answered with an earlier failure.
		if (wrappers != null && wrappers.removeElement(this)) {
			// With three wrappers, the first two successes stay silent, and the third empties the
			// Vector and passes its 0 on.
			if (result != 0 || wrappers.isEmpty()) {
				owner.callbackMap.remove(callback);
				callback.onResult(result);
			}
		}
	}
}
