/*
 * Binds one chat room view to AppDataManager's message lists and answers the screen's taps. attach
 * must run first: it looks up the items, registers the panel as the rooms' ItemsListener and picks
 * the first room. After that every change of room, poll result, send or refresh goes through
 * refreshMessages, which swaps in the model's Vector for the shown room and redraws the list. Rows
 * count from the newest message, so row r is messages index size-1-r in both messageAt and
 * handleInput. release ends the polling that attach started.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

import java.util.Vector;

/**
 * A chat inside a container of a screen: in the customer build the app's public room and the
 * customer's private room with the shop (the main view's chat tab), in the owner's build the
 * private room with one customer (MessageForwarder). It shows the room's messages as
 * AppDataManager polls them, newest first, with their senders' names and pictures (the shop's own
 * as the app), sends what is written in chat_edit, and deletes one's own message on a tap. The
 * owner taps a customer's message for its menu (ChatMenuListener) and answers the customer's
 * requests about purchases with the buttons of their rows; chat_menu mutes the shown room. The
 * container holds chat_list, chat_edit, chat_send and chat_menu, and may hold chat_title and the
 * room buttons chat_public and chat_private.
 */
class ChatPanel implements ItemsListener {
	final AppDataManager appModel;
	/** The private room: the id of the customer it is with. */
	final String roomId;
	/** Which room shows: the public one, else the private one. */
	boolean publicRoom;
	/** The shown room's messages as AppDataManager last gave them, oldest first. */
	Vector messages = new Vector();
	LayoutListExItem list;
	LayoutTextEditItem edit;
	/**
	 * title, publicButton and privateButton may be null when the container lacks them; list, edit
	 * and menuButton are used without a check.
	 */
	LayoutTextItem title;
	/**
	 * Only publicButton is checked: showRoom assumes privateButton exists whenever publicButton
	 * does.
	 */
	LayoutButtonItem publicButton;
	LayoutButtonItem privateButton;
	LayoutItem menuButton;

	ChatPanel(AppDataManager appModel, String roomId) {
		this.appModel = appModel;
		this.roomId = roomId;
	}

	/**
	 * Takes the panel's items from the container and starts polling the rooms. The customer's
	 * panel opens on the public room.
	 */
	void attach(LayoutContainerItem container) {
		list = (LayoutListExItem) container.findItem("chat_list");
		edit = (LayoutTextEditItem) container.findItem("chat_edit");
		title = (LayoutTextItem) container.findItem("chat_title");
		publicButton = (LayoutButtonItem) container.findItem("chat_public");
		privateButton = (LayoutButtonItem) container.findItem("chat_private");
		menuButton = container.findItem("chat_menu");
		// The adapter reads its rows through this panel, so each redraw sees the current messages
		// field.
		list.setAdapter(new ChatListAdapter(this));
		// Loading the public room forgets the open private room, so it comes first.
		if (!appModel.isOwner()) {
			appModel.loadPublicThreads(this);
		}
		appModel.loadPrivateThreads(roomId, this);
		// The owner's room is named after the customer, fetched now (also whether blocked).
		if (appModel.isOwner() && title != null) {
			appModel.getCustomer(roomId, new ChatTitleCallback(this));
		}
		// The owner has no public room, so the owner's panel always starts on the private room.
		showRoom(!appModel.isOwner());
	}

	/**
	 * The panel came into view: it shows the room as it is now.
	 */
	void onShow() {
		refreshMessages();
	}

	/**
	 * Takes the taps of the screen before its view: the panel's own keys, and "message" (a
	 * branch's private message button), which turns to the private room and goes on to the view.
	 */
	boolean handleTap(String key, int event) {
		// Event 2 handles the button keys and event 4 the rows of chat_list; anything else returns
		// false and goes on to the view.
		if (event == 2) {
			if (key.equals("chat_send")) {
				send();
				return true;
			} else if (key.equals("chat_public")) {
				showRoom(true);
				return true;
			} else if (key.equals("chat_private")) {
				showRoom(false);
				return true;
			} else if (key.equals("chat_menu")) {
				// The menu shows once the server told whether the room notifies this user.
				appModel.fetchNotifs(publicRoom ? null : roomId, new ChatMenuCallback(this));
				return true;
			} else if (key.equals("request_yes") || key.equals("request_no")) {
				// The request buttons act on the list's selected row, which messageAt maps from
				// newest-first rows to the Vector's order.
				answerRequest(messageAt(list.getSelectedIndex()), key.equals("request_yes"));
				return true;
			} else if (key.equals("message")) {
				// No return here, so the method ends with false and the view still gets the tap.
				showRoom(false);
			}
		} else if (event == 4 && key.equals("chat_list")) {
			int row = list.getSelectedIndex();
			// A row outside the current messages is ignored, yet the tap is still consumed.
			if (row >= 0 && row < messages.size()) {
				Message message = messageAt(row);
				// Own messages go straight to the delete query. The owner gets the message menu
				// for anyone else's message, and a customer tapping another's message gets
				// nothing.
				if (isOwn(message)) {
					SellApp.getInstance().showQueryDialog("!TXT_DEL_MSG_QUERY", "!TXT_DEL_MSG_YES", "!TXT_DEL_MSG_NO", null, new MessageDeleteListener(this, message));
				} else if (appModel.isOwner()) {
					ChatMenuListener menu = new ChatMenuListener(this, message);
					SellApp.getInstance().showMenu(list.getX(), list.getY(), menu.items, menu);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The owner's answer to a request about a purchase (the buttons of its row): a shipped
	 * purchase is marked in process (yes) or sent (no); any other is redeemed once the owner
	 * confirms (yes) or rejected (no). The customer is told.
	 */
	void answerRequest(Message message, boolean yes) {
		// yes picks both the new status and the texts. Example: a shipped purchase answered yes
		// becomes status 2 with TXT_COUPON_PROCESSED_NOTIF, and answered no becomes status 3 with
		// TXT_COUPON_SENT_NOTIF.
		Purchase purchase = appModel.getPurchase(message.getPurchaseId());
		// The item name fills the placeholder of every notification text below.
		Object[] coupon = new Object[] {purchase.getItemName()};
		if (purchase.hasShippingAddress()) {
			appModel.changeCouponStatus(purchase, yes ? 2 : 3, StringUtil.format(yes ? "!TXT_COUPON_PROCESSED_NOTIF" : "!TXT_COUPON_SENT_NOTIF", coupon), new RequestAnswerCallback(this, yes ? "!TXT_COUPON_PROCESSED_ERROR" : "!TXT_COUPON_SENT_ERROR"));
		} else if (yes) {
			SellApp.getInstance().showQueryDialog("!TXT_COUPON_REDEEM_CONFIRM_TEXT", "!TXT_COUPON_REDEEM_ACCEPT", "!TXT_CBACANCEL", null, new RedeemConfirmListener(this, purchase, StringUtil.format("!TXT_COUPON_REDEEM_ACCEPT_NOTIF", coupon)));
		} else {
			// A rejection passes the request message rather than the purchase, with a fixed reason
			// taken from the resources.
			appModel.rejectRedeemCoupon(message, ResourceMap.getString("TXT_COUPON_REDEEM_REJECT_REASON"), new RequestAnswerCallback(this, "!TXT_COUPON_REQUEST_REDEEM_ERROR"));
		}
	}

	/**
	 * A notification about the private room (its id field, such as the purchase a redeem status
	 * is about, or null): the private room shows, at the message of that purchase when it has one.
	 */
	void handleInput(String input) {
		showRoom(false);
		// Searches from the newest message, at the Vector's end, and turns the index into a row:
		// with 5 messages, index 3 is row 1. A null input matches nothing, so the list stays where
		// showRoom left it.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (input != null && input.equals(((Message) messages.elementAt(i)).getPurchaseId())) {
				list.showItem(messages.size() - 1 - i);
				return;
			}
		}
	}

	/**
	 * Stops the polling of the rooms; the panel hears nothing more.
	 */
	void release() {
		if (!appModel.isOwner()) {
			appModel.stopPublicPolling();
		}
		appModel.stopPrivatePolling();
	}

	void showRoom(boolean publicRoom) {
		// Set before showTitle and refreshMessages, which both read it.
		this.publicRoom = publicRoom;
		if (publicButton != null) {
			publicButton.setSelected(publicRoom);
			privateButton.setSelected(!publicRoom);
		}
		if (title != null) {
			showTitle();
		}
		list.setEmptyText(publicRoom ? "!TXT_CHAT_PUBLIC_EMPTY" : (appModel.isOwner() ? "!TXT_CHAT_PRIVATE_ADMIN_EMPTY" : "!TXT_CHAT_PRIVATE_EMPTY"));
		refreshMessages();
	}

	/**
	 * The customer's rooms are named after the shop, the owner's after the customer as last
	 * fetched.
	 */
	void showTitle() {
		JsonObject customer = appModel.customers.getObject(roomId);
		// For the owner the name comes from appModel.customers, with TXT_UNKNOWN while roomId has
		// no record there; ChatTitleCallback calls this again once the fetch ends.
		String name = !appModel.isOwner() ? appModel.getAppName(title, 0) : customer != null ? customer.getString("name") : ResourceMap.getString("TXT_UNKNOWN");
		title.setText(StringUtil.format(publicRoom ? "!TXT_PUBLIC_NAME" : "!TXT_PRIVATE_NAME", new Object[] {name}));
	}

	/**
	 * The newest message is on top, so the list shows it without scrolling (a scroll would move
	 * the containers around the list as well).
	 */
	void refreshMessages() {
		// Every row index is reckoned against this Vector until the next call, so rows and
		// messageAt always agree with the last redraw.
		messages = publicRoom ? appModel.getPublicMessages() : appModel.getPrivateMessages();
		list.refresh();
	}

	/**
	 * The message of a row of the list.
	 */
	Message messageAt(int row) {
		// Row 0 is the newest: with 4 messages, row 0 is index 3 and row 3 is index 0.
		return (Message) messages.elementAt(messages.size() - 1 - row);
	}

	/**
	 * The owner writes as the app (no customer id), a customer under their own id.
	 */
	boolean isOwn(Message message) {
		// For a customer the model's own id is compared with equals, so it must not be null here.
		return appModel.isOwner() ? message.getCustId() == null : appModel.getCustId().equals(message.getCustId());
	}

	/**
	 * Sends the written text to the shown room; a customer who is not logged in logs in first.
	 */
	void send() {
		// Trimmed, so a text of only spaces sends nothing and opens no login.
		String text = edit.getText().trim();
		if (text.length() > 0) {
			// The task takes the room as it is now, so the text goes to that room even if the
			// shown room changes during login.
			SellApp.getInstance().requireLogin("!TXT_LOGIN_TITLE", false, new ChatSendTask(this, publicRoom ? null : roomId, text));
		}
	}

	/**
	 * Sends text to the room of threadId (null for the public room); it shows at once, before
	 * the server has it.
	 */
	void post(String threadId, String text) {
		// The text field is cleared and the list redrawn without waiting for the server;
		// ChatSendCallback redraws again once the answer comes.
		appModel.sendMessage(appModel.newMessage(threadId, text), new ChatSendCallback(this));
		edit.setText("");
		refreshMessages();
	}

	public void onItemsLoaded(Vector items) {
		// The Vector is emptied once this returns, so it is read now.
		for (int i = 0; i < items.size(); i++) {
			// A null thread id marks a public message. One loaded message of the shown room is
			// enough to redraw, and a batch holding only the other room's messages changes
			// nothing.
			if ((((Message) items.elementAt(i)).getThreadId() == null) == publicRoom) {
				refreshMessages();
				return;
			}
		}
	}

	public void onRefresh() {
		refreshMessages();
	}
}
