/*
 * Builds the rows of a ChatPanel menu and acts on the chosen row. The constructor picks the rows
 * from whether a message is given, and onResult tells them apart the same way. The room menu has
 * one row. The message menu has two: row 0 deletes and row 1 toggles blocking. Deleting and
 * blocking ask for confirmation first, through a query dialog whose listener does the work.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.ui.layout.ListItem;

import java.util.Vector;

/**
 * The menus of a ChatPanel, a row each with a check box where it is a setting: the shown room's
 * (mute: its notifications off for this user, or on again) and the owner's on a customer's
 * message (delete it; block its writer once the owner confirms, or unblock).
 */
class ChatMenuListener extends ResultListener {
	final ChatPanel panel;
	/** The message of the menu, null for the room's. */
	final Message message;
	final Vector items = new Vector();

	ChatMenuListener(ChatPanel panel, Message message) {
		this.panel = panel;
		this.message = message;
		if (message == null) {
			// The second string is the row's check glyph: the glyph the block row shows for a
			// blocked writer shows here when notifications are off, that is when the room is
			// muted.
			items.addElement(new ListItem(null, new String[] {"!TXT_MENU_MUTE", panel.appModel.notifEnabled ? "\uF096" : "\uF046"}));
		} else {
			items.addElement(new ListItem(null, new String[] {"!TXT_CHAT_DEL_MESSAGE"}));
			items.addElement(new ListItem(null, new String[] {"!TXT_CHAT_BLOCK_USER", panel.appModel.isBlocked(message.getCustId()) ? "\uF046" : "\uF096"}));
		}
	}

	public boolean onResult(int type, Object payload) {
		// Only result type 0 (a row chosen) acts; any other type does nothing, and true is
		// returned either way.
		if (type == 0) {
			AppDataManager model = panel.appModel;
			if (message == null) {
				// Sets the opposite of the current setting; the public room is addressed as null,
				// the same id the panel uses for it when sending.
				model.setNotifEnabled(panel.publicRoom ? null : panel.roomId, !model.notifEnabled, null);
			} else if (items.indexOf(payload) == 0) {
				SellApp.getInstance().showQueryDialog("!TXT_DEL_MSG_QUERY", "!TXT_DEL_MSG_YES", "!TXT_DEL_MSG_NO", null, new MessageDeleteListener(panel, message));
			} else if (model.isBlocked(message.getCustId())) {
				model.setUserBlocked(message.getCustId(), false, null);
			} else {
				SellApp.getInstance().showQueryDialog("!TXT_BLOCK_QUERY", "!TXT_BLOCK_YES", "!TXT_BLOCK_NO", null, new BlockUserListener(model, message.getCustId()));
			}
		}
		return true;
	}
}
