/*
 * Keeps active, states and the list rows in step as the user asks for each permission, and lets
 * the continue button pass only when no critical entry is missing.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListener;

/**
 * The device permission popup. A tapped row ("perm_list") asks the device for that permission and
 * shows the answer; one the user has denied before can only be given in the device's settings,
 * which a note says. "perm_continue" closes the popup and runs next, unless a mandatory permission
 * is still missing.
 */
class PermissionPopupHandler extends LayoutListener {
	final SellApp screen;
	/** Which permissions are still not granted. */
	final boolean[] active;
	final LayoutListExItem list;
	/**
	 * Holds the result for each row, written here after each request; a row's index equals its
	 * array index.
	 */
	final int[] states;
	final int[] featureIds;
	/**
	 * When null, no permission can block continue.
	 */
	final boolean[] critical;
	final Runnable next;

	PermissionPopupHandler(SellApp screen, boolean[] active, LayoutListExItem list, int[] states,
			int[] featureIds, boolean[] critical, Runnable next) {
		this.screen = screen;
		this.active = active;
		this.list = list;
		this.states = states;
		this.featureIds = featureIds;
		this.critical = critical;
		this.next = next;
	}

	@Override
	public boolean onEvent(String name, int event) {
		if (event == 4 && name.equals("perm_list")) {
			// Event 4 is a row pick; a negative index means no row is selected, and nothing is
			// asked.
			int index = list.getSelectedIndex();
			if (index >= 0) {
				// The new result replaces the row's state. For example, a result of 1 clears
				// active for that row, and any other value keeps it active.
				states[index] = Platform.requestPermission(featureIds[index]);
				active[index] = states[index] != 1;
				// The row is redrawn so that its mark reflects the new state.
				list.updateRow(index);
				// 0 is not asked yet and 1 granted; anything else was denied.
				if (states[index] != 0 && states[index] != 1) {
					screen.showNoteDefault("!TXT_DEVICE_PERM_DENIED_TEXT");
				}
			}
			return true;
		}
		if (event == 2 && name.equals("perm_continue")) {
			for (int i = 0; i < active.length; i++) {
				// Any row that is still active and marked critical swallows the tap and keeps the
				// popup open; an optional row that is still missing does not block.
				if (active[i] && critical != null && critical[i]) {
					return true;
				}
			}
			// next runs only after the popup is hidden.
			screen.hidePopup();
			if (next != null) {
				next.run();
			}
			return true;
		}
		return super.onEvent(name, event);
	}
}
