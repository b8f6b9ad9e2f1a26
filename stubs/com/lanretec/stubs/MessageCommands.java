package com.lanretec.stubs;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The chat: the app's public room (no thread_id) and one private thread per customer (thread_id
 * is the customer's id). Replies: get_messages {messages}, newest first; get_message_threads
 * {threads}, the latest message of each private thread, latest activity first; send_message
 * {message}; delete_message {}; enable_/disable_/get_public_notif and _private_notif {enabled}.
 * The message record: message_id, app_id, [thread_id], [cust_id] (the sender; none for the
 * app's admin), message, [purchase_id], timestamp, order (rising with each message).
 */
class MessageCommands implements Commands {
	final Store store;

	MessageCommands(Store store) {
		this.store = store;
	}

	public int run(String command, Caller caller, JsonObject request, JsonObject reply) {
		if (command.equals("get_message_threads")) {
			return threads(caller, reply);
		} else if (!command.equals("get_messages") && !command.equals("send_message") && !command.equals("delete_message")
				&& !command.matches("(enable|disable|get)_(public|private)_notif")) {
			return Codes.UNKNOWN_COMMAND;
		}
		String threadId = request.getString("thread_id");
		int check = roomCheck(caller, threadId);
		if (check != Codes.OK) {
			return check;
		}
		if (command.equals("get_messages")) {
			Vector room = new Vector();
			Enumeration elements = store.messages.newestFirst("app_id", caller.appId).elements();
			while (elements.hasMoreElements()) {
				JsonObject message = (JsonObject) elements.nextElement();
				if (threadId == null ? message.getString("thread_id") == null : threadId.equals(message.getString("thread_id"))) {
					room.addElement(message);
				}
			}
			reply.put("messages", Store.first(room, request.getInt("limit", 0)));
		} else if (command.equals("send_message")) {
			return send(caller, threadId, request, reply);
		} else if (command.equals("delete_message")) {
			JsonObject message = store.messages.get(request.getString("message_id"));
			if (message == null || !caller.appId.equals(message.getString("app_id"))) {
				return Codes.NOT_FOUND;
			} else if (!caller.isOwner() && (caller.custId == null || !caller.custId.equals(message.getString("cust_id")))) {
				return Codes.NOT_ALLOWED;
			}
			store.messages.remove(message.getString("message_id"));
		} else {
			String key = notifKey(caller.userId(), caller.appId, threadId);
			if (command.startsWith("enable_")) {
				store.flags.put(key, Boolean.TRUE);
			} else if (command.startsWith("disable_")) {
				store.flags.put(key, Boolean.FALSE);
			}
			reply.put("enabled", !Boolean.FALSE.equals(store.flags.get(key)));
		}
		return Codes.OK;
	}

	/** The admin may use every room of the app, a customer the public room and their own thread. */
	private int roomCheck(Caller caller, String threadId) {
		if (caller.app == null) {
			return Codes.NOT_FOUND;
		} else if (caller.adminId != null) {
			return caller.isOwner() ? Codes.OK : Codes.NOT_ALLOWED;
		}
		return caller.custId != null && (threadId == null || threadId.equals(caller.custId)) ? Codes.OK : Codes.NOT_ALLOWED;
	}

	private int threads(Caller caller, JsonObject reply) {
		int check = caller.ownerCheck();
		if (check != Codes.OK) {
			return check;
		}
		JsonArray threads = new JsonArray();
		Hashtable listed = new Hashtable();
		Enumeration elements = store.messages.newestFirst("app_id", caller.appId).elements();
		while (elements.hasMoreElements()) {
			JsonObject message = (JsonObject) elements.nextElement();
			String threadId = message.getString("thread_id");
			if (threadId != null && !listed.containsKey(threadId)) {
				listed.put(threadId, message);
				threads.add(message);
			}
		}
		reply.put("threads", threads);
		return Codes.OK;
	}

	/**
	 * Stores the message by its client-chosen id (sent again, only its text changes) and tells the
	 * other side of a new message, save those who muted the room.
	 */
	private int send(Caller caller, String threadId, JsonObject request, JsonObject reply) {
		if (caller.custId != null) {
			JsonObject customer = store.customers.get(caller.custId);
			if (customer != null && customer.getBoolean("is_blocked", false)) {
				return Codes.NOT_ALLOWED;
			}
		}
		String messageId = request.getString("message_id");
		if (messageId == null) {
			return Codes.BAD_REQUEST;
		}
		JsonObject message = store.messages.get(messageId);
		boolean created = message == null;
		if (created) {
			message = new JsonObject();
			message.put("message_id", messageId);
			message.put("app_id", caller.appId);
			if (threadId != null) {
				message.put("thread_id", threadId);
			}
			if (caller.custId != null) {
				message.put("cust_id", caller.custId);
			}
			message.put("timestamp", Times.now());
			message.put("order", store.nextOrder());
			store.messages.put(messageId, message);
		}
		message.put("message", request.getString("message"));
		if (created) {
			String text = "MSG|" + (threadId == null ? "" : threadId) + "|" + request.getString("message");
			String owner = caller.app.getString("owner_id");
			if (caller.custId != null) {
				tell(owner, caller.appId, threadId, text);
			}
			if (threadId == null) {
				Enumeration customers = store.customersOf(caller.appId).elements();
				while (customers.hasMoreElements()) {
					String custId = ((JsonObject) customers.nextElement()).getString("cust_id");
					if (!custId.equals(caller.custId)) {
						tell(custId, caller.appId, null, text);
					}
				}
			} else if (caller.custId == null) {
				tell(threadId, caller.appId, threadId, text);
			}
		}
		reply.put("message", message);
		return Codes.OK;
	}

	private void tell(String userId, String appId, String threadId, String text) {
		if (!Boolean.FALSE.equals(store.flags.get(notifKey(userId, appId, threadId)))) {
			store.notify(userId, text);
		}
	}

	private static String notifKey(String userId, String appId, String threadId) {
		return "notif|" + userId + "|" + appId + "|" + (threadId == null ? "" : threadId);
	}
}
