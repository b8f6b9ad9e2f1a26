/*
 * Applies the admin's inbox reply. updateThreads reports whether any thread changed, and only then
 * is the raw list saved and the listener refreshed. The poll is rescheduled while pollListener is
 * set, and the optional callback gets the result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * get_message_threads, the admin's inbox: the latest message of each private thread. Changed
 * threads are stored (ADMIN_INBOX) and the inbox told; while an inbox listens, the next poll is
 * scheduled.
 */
class MessageThreadsHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	MessageThreadsHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonArray threads = reply.getList("threads");
			// An unchanged inbox skips both the save and the refresh.
			if (owner.updateThreads(threads)) {
				owner.saveSetting("ADMIN_INBOX", threads);
				if (owner.pollListener != null) {
					owner.pollListener.refreshInbox();
				}
			}
		}
		// Outside the success check, so polling continues after failed requests until pollListener
		// is null.
		if (owner.pollListener != null) {
			owner.threadPoller.schedule(owner.pollIntervalMs);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
