/*
 * Builds the chat rows for a ChatPanel from its messages, through three shared ListItem objects
 * that are refilled on every call. getItem picks the row kind, fills the sender, text and time,
 * and for a purchase request lets showRequest add the shipping text, the state line and the
 * owner's buttons.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.StringUtil;

/**
 * The rows of a ChatPanel's list, one per message of the shown room, newest first: the sender's
 * picture and name, the text and its time. One's own messages use the "chat_msg_own" row, the
 * others' "chat_msg". The owner sees a customer's request about a purchase in a
 * "chat_msg_request" row (showRequest).
 */
class ChatListAdapter implements ListAdapter {
	/** The fields of a shipping address, in the order they are shown. */
	static final String[] ADDRESS_KEYS = {"name", "address1", "address2", "city", "state", "zip", "country"};

	final ChatPanel panel;
	/**
	 * The request row holds one icon, four texts and two buttons, the indices that getItem and
	 * showRequest fill.
	 */
	final ListItem messageItem = new ListItem(new String[1], new String[3], "chat_msg");
	final ListItem ownItem = new ListItem(new String[1], new String[3], "chat_msg_own");
	final ListItem requestItem = new ListItem(new String[1], new String[4], new String[2], null, null, null, null, "chat_msg_request");

	ChatListAdapter(ChatPanel panel) {
		this.panel = panel;
	}

	public int getCount() {
		return panel.messages.size();
	}

	public ListItem getItem(int index) {
		Message message = panel.messageAt(index);
		// Request rows need both the owner's view and a purchase id that resolves to a known
		// purchase; otherwise the message is a plain row.
		Purchase purchase = panel.appModel.isOwner() && message.getPurchaseId() != null ? panel.appModel.getPurchase(message.getPurchaseId()) : null;
		ListItem row = purchase != null ? requestItem : panel.isOwn(message) ? ownItem : messageItem;
		// A message without a customer id is the shop's, shown as the app.
		String sender = message.getCustId();
		// Every field is filled on every call, because the row objects are shared by all
		// positions.
		row.icons[0] = panel.appModel.getCustomerPic(sender, panel.list, index);
		row.texts[0] = panel.appModel.getCustomerName(sender, panel.list, index);
		row.texts[1] = message.getText();
		row.texts[2] = SellApp.formatRelativeShort(message.getTime());
		if (purchase != null) {
			showRequest(purchase);
		}
		return row;
	}

	/**
	 * The request row's purchase: where a shipped one goes, its state (purchased, in process,
	 * redeemed or sent, with the time), and the answers still open: accept or reject a redeem
	 * request (status 1); mark a shipped purchase in process (before 2) and sent (before 3).
	 */
	void showRequest(Purchase purchase) {
		int status = purchase.getStatus();
		boolean shipped = purchase.hasShippingAddress();
		if (shipped) {
			JsonObject address = purchase.getShippingAddress().record;
			String lines = "";
			// Empty and missing fields are skipped, and the rest are joined by commas: address1 "5
			// Main St", an empty address2 and city "Springfield" give "5 Main St, Springfield".
			for (int i = 0; i < ADDRESS_KEYS.length; i++) {
				String value = address.getString(ADDRESS_KEYS[i]);
				if (value != null && value.length() > 0) {
					lines = lines.length() > 0 ? lines + ", " + value : value;
				}
			}
			// Appended to texts[1], which getItem has just set to the message text, so the
			// shipping details follow the message on a new line.
			requestItem.texts[1] += "\n" + StringUtil.format("!TXT_COUPON_REQUEST_SHIPPING_TEXT", new Object[] {purchase.getShippingDesc(), lines, address.getString("phone"), address.getString("email")});
		}
		// Statuses 2 and 3 show the time of the status change; any other status shows the purchase
		// time.
		if (status == 3) {
			requestItem.texts[3] = StringUtil.format(shipped ? "!TXT_COUPON_SENT_TEXT" : "!TXT_COUPON_REDEEM_TEXT", new Object[] {SellApp.formatRelativeTime(purchase.getStatusTime())});
		} else if (status == 2) {
			requestItem.texts[3] = StringUtil.format("!TXT_COUPON_INPROCESS_TEXT", new Object[] {SellApp.formatRelativeTime(purchase.getStatusTime())});
		} else {
			requestItem.texts[3] = StringUtil.format("!TXT_COUPON_PURCHASED_TEXT", new Object[] {SellApp.formatRelativeTime(purchase.getPurchaseTime())});
		}
		// A shipped purchase offers the process button below status 2 and the sent button below 3,
		// so at status 2 only the sent button is left. A purchase that is not shipped offers
		// accept and reject only at status 1.
		requestItem.buttons[0] = shipped ? (status < 2 ? "!TXT_COUPON_REDEEM_PROCESS" : null) : (status == 1 ? "!TXT_COUPON_REDEEM_ACCEPT" : null);
		requestItem.buttons[1] = shipped ? (status < 3 ? "!TXT_COUPON_REDEEM_DELIVERED" : null) : (status == 1 ? "!TXT_COUPON_REDEEM_REJECT" : null);
	}
}
