/*
 * Handles a room's get_messages reply. It merges the new messages into the room's list and table
 * and saves the raw reply. While the room's listener is set, it schedules the next poll with the
 * shared interval. The callback always gets the result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Hashtable;

/**
 * get_messages of a room (threadId null for the public room): merges the messages into the room's
 * list, tells the room's listener and stores the room under settingKey (as the server gave it,
 * newest first, the order loadPublicThreads and loadPrivateThreads read), then schedules the room's
 * next poll while someone listens. A reply for a private room that is no longer the open one
 * only reaches the callback, as the room's list now holds another room. flag is false from every
 * caller and changes nothing in the reply's handling.
 */
class GetMessagesHandler implements ResponseListener {
	final AppDataManager owner;
	final String threadId;
	final DelayedTask poller;
	final JsonArray messages;
	final Hashtable messagesById;
	final String settingKey;
	final ResultCallback callback;

	GetMessagesHandler(AppDataManager owner, String threadId, DelayedTask poller, JsonArray messages, Hashtable messagesById,
			boolean flag, String settingKey, ResultCallback callback) {
		this.owner = owner;
		this.threadId = threadId;
		this.poller = poller;
		this.messages = messages;
		this.messagesById = messagesById;
		this.settingKey = settingKey;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		// The public room always passes this check; a private reply passes only if its threadId
		// still equals privateRoomId. For example, a reply for room A that arrives after the user
		// opened room B is dropped here.
		if (threadId == null || threadId.equals(owner.privateRoomId)) {
			// The listener is read now, not when the request was sent, so a listener set or
			// cleared while the request ran decides the merge target and the polling.
			ItemsListener listener = threadId == null ? owner.publicListener : owner.privateListener;
			if (result == 0) {
				owner.mergeMessages(reply.getList("messages"), messages, messagesById, listener);
				// The saved array is the server's list as returned, not the merged list.
				owner.saveSetting(settingKey, reply.getList("messages"));
			}
			if (listener != null) {
				// The poll is rescheduled even after a failed request, so polling goes on through
				// errors; a null listener ends the chain.
				poller.schedule(owner.pollIntervalMs);
			}
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
