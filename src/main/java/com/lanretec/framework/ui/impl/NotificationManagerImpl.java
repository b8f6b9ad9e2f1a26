/*
 * Keeps the shown notices in a Vector in display order and lays them out as window overlays. show
 * and clear change the list and then call place, which recomputes every notice's position from its
 * index. A notice opened by a tap calls open with its id, which looks the notice up and hands its
 * message to the single listener.
 */
package com.lanretec.framework.ui.impl;

import java.util.Vector;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.NotificationInfo;
import com.lanretec.framework.ui.NotificationListener;
import com.lanretec.framework.ui.NotificationManager;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.util.StringUtil;

/**
 * The notifications of this host: shown one under the other at the top of the window, below the
 * status bar, until cleared. Opening one (a tap, or open) gives its message to the listener.
 */
public class NotificationManagerImpl implements NotificationManager {
	/** The height of a shown notification, in pixels. */
	private static final int NOTICE_HEIGHT = 40;

	private static final NotificationManagerImpl instance = new NotificationManagerImpl();

	/**
	 * Notice objects, oldest first: the index decides the row, and no two share an id because show
	 * clears the old one before adding.
	 */
	private final Vector notices = new Vector();
	private NotificationListener listener;

	public static NotificationManagerImpl getInstance() {
		return instance;
	}

	public void setListener(NotificationListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the notification, in place of one shown with the same id; its message is what the
	 * listener gets when it is opened.
	 */
	public void show(NotificationInfo info, String message) {
		// The replacement is added at the end, so a notice shown again with the same id moves to
		// the bottom row.
		clear(info);
		notices.addElement(new Notice(this, info, message));
		place();
	}

	/**
	 * Shows a notification "TYPE|id|text" as a push brings it: its title is the text, or the app's
	 * name when it has none. Returns its id.
	 */
	public String showMessage(String message) {
		String[] fields = StringUtil.split(message, '|');
		NotificationInfo info = new NotificationInfo();
		// The message needs at least one '|' for fields[1]. Example: "MSG|42|Hello" gives id "42"
		// and title "Hello", while "MSG|42" or "MSG|42|" takes the app's name as the title.
		info.id = fields[1];
		info.title = fields.length > 2 && fields[2].length() > 0 ? fields[2] : Platform.getAppName();
		show(info, message);
		return info.id;
	}

	/** Opens the notification shown with the id, if any: the listener, if set, hears its message. */
	public void open(String id) {
		Notice notice = find(id);
		if (notice != null && listener != null) {
			listener.onNotificationOpened(notice.message);
		}
	}

	public void clear(NotificationInfo info) {
		Notice notice = find(info.id);
		if (notice != null) {
			notices.removeElement(notice);
			AppWindow.removeOverlay(notice);
			// Placing again closes the gap, so the notices below the removed one each move up a
			// row.
			place();
		}
	}

	/** Forgets the notifications shown and the listener (a new start in tests). */
	public void reset() {
		for (int i = 0; i < notices.size(); i++) {
			AppWindow.removeOverlay((Notice) notices.elementAt(i));
		}
		notices.removeAllElements();
		listener = null;
	}

	private Notice find(String id) {
		for (int i = 0; i < notices.size(); i++) {
			Notice notice = (Notice) notices.elementAt(i);
			if (notice.info.id.equals(id)) {
				return notice;
			}
		}
		return null;
	}

	private void place() {
		for (int i = 0; i < notices.size(); i++) {
			// Row i sits i*40 pixels below the status bar and spans the full screen width; with a
			// status bar bottom of 24, the third notice (i=2) is placed at y=104.
			AppWindow.showOverlay((Notice) notices.elementAt(i), 0, Display.statusBarArea.bottom + i * NOTICE_HEIGHT,
					Display.screenWidth, NOTICE_HEIGHT);
		}
	}
}
