package com.lanretec.stubs;

import com.lanretec.framework.util.DataString;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Everything the server has been sent, in memory, plus what tests add in the place of the
 * backend's operators (promo codes, transfers). Records are held in the form the replies carry.
 */
public class Store {
	/** The server's own address, such as http://127.0.0.1:8080, for the URLs in replies. */
	final String baseUrl;
	final Table admins = new Table();
	final Table apps = new Table();
	final Table customers = new Table();
	final Table flyers = new Table();
	final Table purchases = new Table();
	final Table messages = new Table();
	final Table transfers = new Table();
	final Table promoCodes = new Table();
	/** Uploaded images by id: the bytes and their content type. */
	final Hashtable imageData = new Hashtable();
	final Hashtable imageTypes = new Hashtable();
	/** Flags by key: "open|flyer|user" and "like|flyer|user" once counted, notif settings. */
	final Hashtable flags = new Hashtable();
	/** Builder preview events by queue id, each a Vector of data strings. */
	final Hashtable events = new Hashtable();
	/** Push notifications waiting for their user: {to, text, delivered, fetched}. */
	final Vector notifications = new Vector();
	/** The user whose requests last came from each device, by device id: whose pushes it fetches. */
	final Hashtable deviceUsers = new Hashtable();
	/** Mails sent (data exports): {to, subject, body}. */
	final Vector mails = new Vector();
	private int lastId;
	private int lastOrder;

	Store(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	String newId(String prefix) {
		lastId++;
		return prefix + lastId;
	}

	/** The next number of the message order, rising with each message. */
	int nextOrder() {
		lastOrder++;
		return lastOrder;
	}

	/**
	 * Stores a Base64 image sent in a request (JsonObject.put(String, byte[]) writes it with
	 * ByteCodec) and returns its URL; null when nothing was sent. PNG and JPEG are told by their
	 * first bytes, any other image keeps the given type.
	 */
	String putImage(String base64, String type) {
		if (base64 == null) {
			return null;
		}
		byte[] data = Base64.getDecoder().decode(base64);
		if (data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
			type = "image/png";
		} else if (data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
			type = "image/jpeg";
		}
		String id = newId("i");
		imageData.put(id, data);
		imageTypes.put(id, type == null ? "application/octet-stream" : type);
		return baseUrl + "/img/" + id;
	}

	/** Queues a push notification "TYPE|id|text" for a user. */
	void notify(String to, String text) {
		JsonObject notification = new JsonObject();
		notification.put("to", to);
		notification.put("text", text);
		notification.put("delivered", false);
		notifications.addElement(notification);
	}

	/** Marks the user's notifications delivered (the app's ack). */
	void ack(String userId) {
		Enumeration elements = notifications.elements();
		while (elements.hasMoreElements()) {
			JsonObject notification = (JsonObject) elements.nextElement();
			if (userId != null && userId.equals(notification.getString("to"))) {
				notification.put("delivered", true);
			}
		}
	}

	void mail(String to, String subject, String body) {
		JsonObject mail = new JsonObject();
		mail.put("to", to);
		mail.put("subject", subject);
		mail.put("body", body);
		mails.addElement(mail);
	}

	/** A promo code for get_subscribe_params and use_promo; trialDays 0 gives a full subscription. */
	public synchronized void addPromoCode(String code, String desc, int trialDays, long expireTime) {
		JsonObject promo = new JsonObject();
		promo.put("code", code.toUpperCase());
		promo.put("desc", desc);
		promo.put("trial_days", trialDays);
		promo.put("expire_time", expireTime);
		promoCodes.put(code.toUpperCase(), promo);
	}

	/** A payout to the app's merchant, as the backend's operators would record it. */
	public synchronized void addTransfer(String appId, long amount, String transferredTo, long time) {
		JsonObject transfer = new JsonObject();
		transfer.put("app_id", appId);
		transfer.put("amount", amount);
		transfer.put("transferred_to", transferredTo);
		transfer.put("transfer_time", Times.iso(time));
		transfers.put(newId("t"), transfer);
	}

	/** The user's notifications not yet acknowledged, oldest first, each "TYPE|id|text". */
	public synchronized Vector pendingNotifications(String userId) {
		Vector result = new Vector();
		Enumeration elements = notifications.elements();
		while (elements.hasMoreElements()) {
			JsonObject notification = (JsonObject) elements.nextElement();
			if (userId.equals(notification.getString("to")) && !notification.getBoolean("delivered", false)) {
				result.addElement(notification.getString("text"));
			}
		}
		return result;
	}

	/**
	 * The pushes for the user of the device that are not fetched yet, oldest first, each
	 * "TYPE|id|text"; they are marked fetched.
	 */
	synchronized JsonArray fetchPushes(String deviceId) {
		JsonArray result = new JsonArray();
		String userId = deviceId == null ? null : (String) deviceUsers.get(deviceId);
		Enumeration elements = notifications.elements();
		while (userId != null && elements.hasMoreElements()) {
			JsonObject notification = (JsonObject) elements.nextElement();
			if (userId.equals(notification.getString("to")) && !notification.getBoolean("fetched", false)) {
				notification.put("fetched", true);
				result.add(new DataString(notification.getString("text")));
			}
		}
		return result;
	}

	/** The mails sent so far, each {to, subject, body}. */
	public synchronized Vector getMails() {
		return (Vector) mails.clone();
	}

	/** The data strings sent to a builder preview queue, oldest first. */
	public synchronized Vector getEvents(String queueId) {
		Vector queue = (Vector) events.get(queueId);
		return queue == null ? new Vector() : (Vector) queue.clone();
	}

	/** The customers of an app, newest first. */
	Vector customersOf(String appId) {
		return customers.newestFirst("app_id", appId);
	}

	/** Keeps at most limit records (0 keeps all) in a JsonArray. */
	static JsonArray first(Vector records, int limit) {
		JsonArray result = new JsonArray();
		for (int i = 0; i < records.size() && (limit <= 0 || i < limit); i++) {
			result.add((JsonObject) records.elementAt(i));
		}
		return result;
	}
}
