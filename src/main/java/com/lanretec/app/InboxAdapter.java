/*
 * Feeds the owner's inbox list. getCount adds one to the message count for the header, and getItem
 * maps position n to message n - 1 and fills one shared ListItem. The picture and name come from
 * the app model, with the inbox and the position passed along; the mark comes from the purchase
 * that the message names.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

import java.util.Vector;

/**
 * The owner's inbox: row 0 is the "header_dummy" space over the cover, row n the private thread
 * of message n - 1 (the thread's latest message): the customer's picture and name, the text, its
 * time, and a mark when it asks to redeem a coupon that waits for an answer. The Vector is read on
 * every call, so a refresh shows the threads as they are then.
 */
class InboxAdapter implements ListAdapter {
	final AppBuilderView editor;
	final Vector messages;
	final ListItem headerItem = new ListItem("header_dummy");
	/**
	 * One item is reused for every row, so each getItem overwrites the previous row's values.
	 * Every slot, the mark included, is set on each call so that no value carries over.
	 */
	final ListItem threadItem = new ListItem(new String[1], new String[4], "inbox_msg");

	InboxAdapter(AppBuilderView editor, Vector messages) {
		this.editor = editor;
		this.messages = messages;
	}

	public int getCount() {
		// With no threads the count is 1, the header alone.
		return messages.size() + 1;
	}

	public ListItem getItem(int position) {
		if (position == 0) {
			return headerItem;
		}
		Message message = (Message) messages.elementAt(position - 1);
		// A private thread's id is its customer's id; the latest message may be the owner's own.
		String customerId = message.getThreadId();
		threadItem.icons[0] = editor.appModel.getCustomerPic(customerId, editor.chatInbox, position);
		threadItem.texts[0] = editor.appModel.getCustomerName(customerId, editor.chatInbox, position);
		threadItem.texts[1] = message.getText();
		threadItem.texts[2] = SellApp.formatRelativeShort(message.getTime());
		// A message with no purchase id, or whose purchase the model does not know, gets no mark.
		Purchase request = message.getPurchaseId() != null ? editor.appModel.getPurchase(message.getPurchaseId()) : null;
		// null clears any mark left in the slot by an earlier row.
		threadItem.texts[3] = request != null && request.isPendingRequest() ? "\uf0d6" : null;
		return threadItem;
	}
}
