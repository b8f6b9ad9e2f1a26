/*
 * Wraps one chat message record, either received from the server or built locally with the current
 * time. Times are resolved lazily. getTime derives a missing time from screenshot_time minutes or
 * a timestamp string and stores it back, and getDisplayTime prefers display_ts when set. delete
 * sends the request without a callback, then removes the first match, searched from the end, from
 * the public or private thread list.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

public class Message {
	JsonObject record;
	int purchaseStatus;
	final AppDataManager app;
	
	Message(AppDataManager app, JsonObject record) {
		this.app = app;
		this.record = record;
	}
	
	Message(AppDataManager app, String messageId, String threadId, String custId, String message) {
		this.app = app;
		record = new JsonObject();
		record.put("app_id", app.appId);
		record.put("thread_id", threadId);
		record.put("cust_id", custId);
		record.put("message_id", messageId);
		record.put("message", message);
		record.put("time", System.currentTimeMillis());
	}
	
	public String getThreadId() {
		return record.getString("thread_id");
	}
	
	public void setDisplayTime(long displayTs) {
		record.put("display_ts", displayTs);
	}
	
	public void setRecord(JsonObject record) {
		this.record = record;
	}
	
	public String getCustId() {
		return record.getString("cust_id");
	}
	
	public String getMessageId() {
		return record.getString("message_id");
	}
	
	public String getPurchaseId() {
		return record.getString("purchase_id");
	}
	
	public String getText() {
		String text = record.getString("message");
		// Texts starting with "!" become resource keys, but only on records carrying
		// screenshot_time; elsewhere the text is returned as stored.
		if (text != null && text.startsWith("!")) {
			if (record.has("screenshot_time")) {
				text = com.lanretec.resource.ResourceMap.getString(text.substring(1));
			}
		}
		return text;
	}
	
	public long getTime() {
		// Long.MIN_VALUE marks an absent time, so a stored value of exactly that is treated as
		// missing too.
		long time = record.getLong("time", Long.MIN_VALUE);
		if (time == Long.MIN_VALUE) {
			int screenshotMinutes = record.getInt("screenshot_time", 0);
			if (screenshotMinutes > 0) {
				// Example: screenshot_time 5 gives now minus 300,000 ms; the long factors keep the
				// product from overflowing int.
				time = System.currentTimeMillis() - (screenshotMinutes * 1000L * 60);
				record.put("time", time);
			} else {
				time = SellApp.parseTimestamp(record.getString("timestamp"));
				record.put("time", time);
			}
		}
		return time;
	}
	
	public long getDisplayTime() {
		long time;
		time = record.getLong("display_ts", Long.MIN_VALUE);
		if (time == Long.MIN_VALUE) {
			time = getTime();
		}
		return time;
	}
	
	public void delete() {
		JsonObject request = (JsonObject) app.baseRequest.copy();
		String messageId = getMessageId();
		String threadId = getThreadId();
		request.put("thread_id", threadId);
		request.put("message_id", messageId);
		app.api.send("delete_message", request, (ResultCallback) null);
		
		// delete the message from the internal list
		com.lanretec.framework.util.JsonArray threads;
		// A null thread id marks a public message; any other id is searched in the private list.
		if (threadId == null) {
			threads = app.publicThreadList;
		} else {
			threads = app.privateThreadList;
		}
		for (int i = threads.size() - 1; i >= 0; --i) {
			if (messageId.equals(((JsonObject) threads.get(i)).getString("message_id"))) {
				threads.remove(i);
				break;
			}
		}
	}
}
