/*
 * Builds the rows of the permission popup from three arrays indexed by row: featureIds, states and
 * critical.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

/**
 * The rows of the device permission popup: a check mark when granted (check result 1), the
 * permission's name, and whether it is mandatory.
 */
class PermissionListAdapter implements ListAdapter {
	/**
	 * The names of the features by id; feature 3 is the push notifications
	 * (Platform.checkPermission).
	 */
	static final String[] NAMES = { "!TXT_DEVICE_PERM_CAMERA", "!TXT_DEVICE_PERM_MIC", "!TXT_DEVICE_PERM_LOCATION",
			"!TXT_DEVICE_PERM_PUSH", "!TXT_DEVICE_PERM_PHOTOS" };

	final SellApp screen;
	/**
	 * Each id indexes NAMES, so every id must be between 0 and 4.
	 */
	final int[] featureIds;
	/**
	 * states is read on every getItem call, so changes to the array show once a row is redrawn.
	 */
	final int[] states;
	/** Which features are mandatory; null when none is. */
	final boolean[] critical;
	/** One row, reused for every index. */
	final ListItem row = new ListItem(null, new String[3]);

	PermissionListAdapter(SellApp screen, int[] featureIds, int[] states, boolean[] critical) {
		this.screen = screen;
		this.featureIds = featureIds;
		this.states = states;
		this.critical = critical;
	}

	@Override
	public int getCount() {
		// The row count follows featureIds; states and, when present, critical must be at least as
		// long.
		return featureIds.length;
	}

	@Override
	public ListItem getItem(int index) {
		// Only state 1 gets the first string, and every other state gets the second.
		row.texts[0] = states[index] == 1 ? "\uf046" : "\uf096";
		row.texts[1] = NAMES[featureIds[index]];
		// A null critical array makes every row optional.
		row.texts[2] = critical != null && critical[index] ? "!TXT_DEVICE_PERM_MANDATORY" : "!TXT_DEVICE_PERM_OPTIONAL";
		return row;
	}
}
