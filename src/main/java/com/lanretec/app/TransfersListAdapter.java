/*
 * Presents a Vector of Transfer as a list. getCount is the Vector's size, and getItem fills one
 * shared row with three texts for the index asked.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

import java.util.Vector;

/**
 * The rows of the revenues dialog's transfers: the time on two lines, the amount, and the account
 * it went to.
 */
class TransfersListAdapter implements ListAdapter {
	final SellApp screen;
	final Vector transfers;
	/** One row, reused for every index. */
	final ListItem row = new ListItem(null, new String[3]);

	TransfersListAdapter(SellApp screen, Vector transfers) {
		this.screen = screen;
		this.transfers = transfers;
	}

	@Override
	public int getCount() {
		return transfers.size();
	}

	@Override
	public ListItem getItem(int index) {
		// The row returned here is overwritten by the next getItem call, so a caller must use it
		// before it asks for another index.
		Transfer transfer = (Transfer) transfers.elementAt(index);
		row.texts[0] = SellApp.formatDateTimeTwoLines(transfer.getTransferTime());
		row.texts[1] = screen.formatPrice(transfer.getAmount());
		row.texts[2] = transfer.getTransferredTo();
		return row;
	}
}
