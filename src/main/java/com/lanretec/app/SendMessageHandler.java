/*
 * Settles one sent message once the server answers. messageId always leaves the owner's
 * sentMessages; then the message is either removed from the room's map and list, or the room is
 * stored. list and map are the room's live structures, which AppDataManager also holds.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Hashtable;

/**
 * send_message: sendMessage has put the message into the room's list already. Once the server has
 * it, the room is stored (newest first, as the server gives a room) and the message no longer
 * needs keeping as sent; when sending failed, the message is taken out of the room again.
 */
class SendMessageHandler implements ResponseListener {
	final AppDataManager owner;
	final String threadId;
	final JsonArray list;
	final Hashtable map;
	final String messageId;
	final ResultCallback callback;

	SendMessageHandler(AppDataManager owner, String threadId, JsonArray list, Hashtable map, String messageId,
			ResultCallback callback) {
		this.owner = owner;
		this.threadId = threadId;
		this.list = list;
		this.map = map;
		this.messageId = messageId;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		owner.sentMessages.remove(messageId);
		if (result != 0) {
			map.remove(messageId);
			// The loop runs backwards, so removing index i does not shift entries still to be
			// checked, and every entry with the id is removed, not just the first.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (messageId.equals(((JsonObject) list.get(i)).getString("message_id"))) {
					list.remove(i);
				}
			}
		} else if (threadId == null || threadId.equals(owner.privateRoomId)) {
			// A private room that is no longer open has its list taken by another room.
			JsonArray newestFirst = new JsonArray();
			// Reversing turns the list's order, for example [a, b, c], into [c, b, a] for storage.
			for (int i = list.size() - 1; i >= 0; i--) {
				newestFirst.add(list.get(i));
			}
			// The public room has a single key; each private room's key ends with its thread id.
			owner.saveSetting(threadId == null ? "PUBLIC_ROOM" : "PRIVATE_ROOM" + threadId, newestFirst);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
