/*
 * Drives the revenues dialog's two lists from its own state: the chosen indexes, the roller's
 * target button, and a request counter for each list. activate fills the tabs, picks today's year
 * and month, and starts both fetches. Roller turns only change an index and a button's text.
 * closeRoller compares the value with the one saved by openRoller to decide whether to fetch
 * again. Each fetch clears its list and shows a wait animation, and RevenuesListCallback brings
 * the answer to onPurchasesLoaded or onTransfersLoaded, which drop answers to older requests.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutAnimationItem;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutRollerItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;
import com.lanretec.framework.ui.layout.ListItem;

import java.util.Calendar;
import java.util.Vector;

/**
 * The revenues dialog. Its tabs ("tabs") switch between the purchases of a month and the
 * transfers of a year (state "transfers" of the main container); both start at the current month
 * and year. The year and month buttons open the roller ("rollerson"), whose turns pick the value
 * shown on the button; a tap beside it ("close_roller") closes it and fetches the list again when
 * the value changed. Each list shows its wait animation while fetching and its total after;
 * its export button has the server mail the list shown to the owner. "close" closes the dialog.
 */
class RevenuesDialogHandler extends LayoutListener {
	final SellApp screen;
	/**
	 * The current date, read only in activate.
	 */
	final Calendar now;
	final LayoutRollerItem roller;
	final LayoutContainerItem main;
	final LayoutListExItem tabs;
	final LayoutListExItem purchasesList;
	final LayoutAnimationItem pursWait;
	final LayoutTextItem purchasesTotal;
	/**
	 * The backing Vector of the purchases list, cleared before each fetch and refilled from the
	 * answer.
	 */
	final Vector purchases;
	final LayoutListExItem transfersList;
	final LayoutAnimationItem transWait;
	final LayoutTextItem transfersTotal;
	/**
	 * The backing Vector of the transfers list, handled the same way as purchases.
	 */
	final Vector transfers;
	final LayoutButtonItem pursYearBut;
	/**
	 * years[i] is the label of year firstYear + i; the state stores an index, not a year.
	 */
	final String[] years;
	final int firstYear;
	final LayoutButtonItem pursMonthBut;
	/**
	 * Indexed by month from 0 to 11, like Calendar.MONTH.
	 */
	final String[] months;
	final LayoutButtonItem transYearBut;
	final LayoutContainerItem purchasesContainer;
	final LayoutContainerItem transfersContainer;
	final LayoutContainerItem rollerContainer;
	final DialogListener listener;
	final LayoutContainerItem dialog;

	/** The chosen year of each list (an index of years) and month of the purchases (0 January). */
	int purchaseYear;
	int purchaseMonth;
	int transferYear;
	/** The button whose value the roller shows, and that value when the roller opened. */
	LayoutButtonItem rollerFor;
	int rollerStart;
	/** The last fetch of each list; an answer to an earlier one is dropped. */
	int purchaseRequest;
	int transferRequest;

	RevenuesDialogHandler(SellApp screen, Calendar now, LayoutRollerItem roller, LayoutContainerItem main,
			LayoutListExItem tabs, LayoutListExItem purchasesList, LayoutAnimationItem pursWait,
			LayoutTextItem purchasesTotal, Vector purchases, LayoutListExItem transfersList,
			LayoutAnimationItem transWait, LayoutTextItem transfersTotal, Vector transfers,
			LayoutButtonItem pursYearBut, String[] years, int firstYear, LayoutButtonItem pursMonthBut,
			String[] months, LayoutButtonItem transYearBut, LayoutContainerItem purchasesContainer,
			LayoutContainerItem transfersContainer, LayoutContainerItem rollerContainer, DialogListener listener,
			LayoutContainerItem dialog) {
		this.screen = screen;
		this.now = now;
		this.roller = roller;
		this.main = main;
		this.tabs = tabs;
		this.purchasesList = purchasesList;
		this.pursWait = pursWait;
		this.purchasesTotal = purchasesTotal;
		this.purchases = purchases;
		this.transfersList = transfersList;
		this.transWait = transWait;
		this.transfersTotal = transfersTotal;
		this.transfers = transfers;
		this.pursYearBut = pursYearBut;
		this.years = years;
		this.firstYear = firstYear;
		this.pursMonthBut = pursMonthBut;
		this.months = months;
		this.transYearBut = transYearBut;
		this.purchasesContainer = purchasesContainer;
		this.transfersContainer = transfersContainer;
		this.rollerContainer = rollerContainer;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void activate() {
		Vector tabRows = new Vector();
		tabRows.addElement(new ListItem(null, new String[] { "!TXT_REVENUES_PURCHASES" }));
		tabRows.addElement(new ListItem(null, new String[] { "!TXT_REVENUES_TRANSFERS" }));
		tabs.setAdapter(new ListModel(screen, tabRows));
		tabs.setSelectedIndex(0);
		// The current year is clamped into the array. For example, with five labels, year
		// firstYear + 7 becomes index 4 and year firstYear - 1 becomes index 0.
		purchaseYear = Math.max(0, Math.min(years.length - 1, now.get(Calendar.YEAR) - firstYear));
		transferYear = purchaseYear;
		// Calendar.MONTH counts from 0, which matches the months array.
		purchaseMonth = now.get(Calendar.MONTH);
		pursYearBut.setText(years[purchaseYear]);
		pursMonthBut.setText(months[purchaseMonth]);
		transYearBut.setText(years[transferYear]);
		// Both lists load at once, so switching tabs later needs no fetch.
		loadPurchases();
		loadTransfers();
	}

	@Override
	public boolean onEvent(String name, int event) {
		if (event == 4 && name.equals("tabs")) {
			// Tab 1 animates to the transfers state over 250 ms, and any other tab returns to the
			// default state.
			main.animateTo(tabs.getSelectedIndex() == 1 ? "transfers" : null, 250, null);
			return true;
		}
		// Event 3 is a roller turn. Only the index and the button label change here; any fetch
		// waits until closeRoller.
		if (event == 3 && name.equals("roller")) {
			int index = roller.getSelectedIndex();
			// Turns made while no button owns the roller, or with no selection, are ignored.
			if (rollerFor != null && index >= 0) {
				// The month button takes its labels from months, and both year buttons take theirs
				// from years.
				rollerFor.setText(rollerFor == pursMonthBut ? months[index] : years[index]);
				if (rollerFor == pursYearBut) {
					purchaseYear = index;
				} else if (rollerFor == pursMonthBut) {
					purchaseMonth = index;
				} else {
					transferYear = index;
				}
			}
			return true;
		}
		// Past this point, only taps (event 2) are handled.
		if (event != 2) {
			return super.onEvent(name, event);
		}
		if (name.equals("purs_year_but")) {
			openRoller(pursYearBut, years, purchaseYear);
		} else if (name.equals("purs_month_but")) {
			openRoller(pursMonthBut, months, purchaseMonth);
		} else if (name.equals("trans_year_but")) {
			openRoller(transYearBut, years, transferYear);
		} else if (name.equals("close_roller")) {
			closeRoller();
		} else if (name.equals("purs_export_but")) {
			screen.showWaitMessage(null);
			// The true flag marks this fetch as the export, and RevenuesExportCallback ends the
			// wait; the list on screen is not reloaded.
			screen.dataManager.fetchMonthlyPurchases(firstYear + purchaseYear, purchaseMonth, true,
					new RevenuesExportCallback(screen));
		} else if (name.equals("trans_export_but")) {
			screen.showWaitMessage(null);
			screen.dataManager.fetchYearlyTransfers(firstYear + transferYear, true, new RevenuesExportCallback(screen));
		} else if (name.equals("close")) {
			// The close button sends result 1 to the listener. With no listener, or when it
			// agrees, the dialog closes if it is still the current one.
			if (listener == null || listener.onResult(1, null)) {
				if (screen.dialog == dialog) {
					screen.closeDialog(true);
				}
			}
		} else {
			return super.onEvent(name, event);
		}
		return true;
	}

	/**
	 * Remembers the button and the starting index so that closeRoller can tell whether the value
	 * changed.
	 */
	void openRoller(LayoutButtonItem button, String[] values, int selected) {
		rollerFor = button;
		rollerStart = selected;
		roller.setItems(values);
		roller.setSelectedIndex(selected, false);
		rollerContainer.setVisible(true);
	}

	void closeRoller() {
		rollerContainer.setVisible(false);
		// For example, a purchase month opened at 4 and closed at 4 fetches nothing, while one
		// closed at 5 reloads the purchases.
		if (rollerFor == transYearBut) {
			if (transferYear != rollerStart) {
				loadTransfers();
			}
		} else if (rollerFor == pursYearBut ? purchaseYear != rollerStart : purchaseMonth != rollerStart) {
			loadPurchases();
		}
		// Cleared so that later roller turns are ignored until the next open.
		rollerFor = null;
	}

	void loadPurchases() {
		// The list is emptied and hidden and its total blanked before the fetch, so rows from the
		// old month never show beside the new wait animation.
		purchases.removeAllElements();
		purchasesList.setVisible(false);
		purchasesTotal.setText("");
		pursWait.setVisible(true);
		pursWait.start();
		screen.dataManager.fetchMonthlyPurchases(firstYear + purchaseYear, purchaseMonth, false,
				new RevenuesListCallback(this, false, ++purchaseRequest));
	}

	void loadTransfers() {
		transfers.removeAllElements();
		transfersList.setVisible(false);
		transfersTotal.setText("");
		transWait.setVisible(true);
		transWait.start();
		// Numbered the same way, through transferRequest, independently of the purchases list.
		screen.dataManager.fetchYearlyTransfers(firstYear + transferYear, false,
				new RevenuesListCallback(this, true, ++transferRequest));
	}

	/**
	 * The total is what the purchases earned: their prices less the commissions.
	 */
	void onPurchasesLoaded(int request, Vector items) {
		// A stale answer returns without touching the list or stopping the animation, which the
		// newer fetch still needs.
		if (request != purchaseRequest) {
			return;
		}
		long total = 0;
		for (int i = 0; i < items.size(); i++) {
			Purchase purchase = (Purchase) items.elementAt(i);
			purchases.addElement(purchase);
			// For example, prices 1000 and 500 with commissions 100 and 50 give a total of 1350.
			total += purchase.getPrice() - purchase.getCommission();
		}
		pursWait.stop();
		pursWait.setVisible(false);
		// The screen formats the total, so an empty answer shows the formatted 0.
		purchasesTotal.setText(screen.formatPrice(total));
		purchasesList.setVisible(true);
		purchasesList.refresh();
	}

	void onTransfersLoaded(int request, Vector items) {
		if (request != transferRequest) {
			return;
		}
		long total = 0;
		for (int i = 0; i < items.size(); i++) {
			Transfer transfer = (Transfer) items.elementAt(i);
			transfers.addElement(transfer);
			// A transfer adds only its amount, with no commission taken off.
			total += transfer.getAmount();
		}
		transWait.stop();
		transWait.setVisible(false);
		transfersTotal.setText(screen.formatPrice(total));
		transfersList.setVisible(true);
		// The list is refreshed after it becomes visible, which redraws its rows from transfers.
		transfersList.refresh();
	}
}
