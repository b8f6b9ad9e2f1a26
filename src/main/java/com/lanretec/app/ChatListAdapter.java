package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

/**
 * The rows of a ChatPanel's list, one per message of the shown room, newest first: the sender's
 * picture and name, the text and its time. One's own messages use the "chat_msg_own" row, the
 * others' "chat_msg".
 */
class ChatListAdapter implements ListAdapter {
	final ChatPanel panel;
	final ListItem messageItem = new ListItem(new String[1], new String[3], "chat_msg");
	final ListItem ownItem = new ListItem(new String[1], new String[3], "chat_msg_own");

	ChatListAdapter(ChatPanel panel) {
		this.panel = panel;
	}

	public int getCount() {
		return panel.messages.size();
	}

	public ListItem getItem(int index) {
		Message message = panel.messageAt(index);
		ListItem row = panel.isOwn(message) ? ownItem : messageItem;
		// A message without a customer id is the shop's, shown as the app.
		String sender = message.getCustId();
		row.icons[0] = panel.appModel.getCustomerPic(sender, panel.list, index);
		row.texts[0] = panel.appModel.getCustomerName(sender, panel.list, index);
		row.texts[1] = message.getText();
		row.texts[2] = SellApp.formatRelativeShort(message.getTime());
		return row;
	}
}
