/*
 * Drives the shipping address dialog. The constructor picks the starting country and sets up the
 * roller's close timer and one shared pulse animation for empty fields. onEvent routes roller
 * turns and button taps, and the confirm path uses validate and countryCode. Two values are shared
 * between these: country, an index into the data manager's countries, and countryChosen. The
 * fields array, the required flags and the text items named field + "_text" must line up by index.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.layout.Animation;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutRollerItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;
import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.JsonObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The handler of the shipping address dialog and of its country roller. The country button
 * ("country_but") opens the roller over the dialog (state "rollerson"); turning it names the
 * country on the button (RollerCommandHandler), and it closes three seconds after the last turn or
 * on a tap beside it ("close_roller"). "positive" checks the required fields: empty ones pulse
 * and the error shows; else the fields and the chosen country's code are written into the address,
 * which goes to the dialog's listener as result 0.
 */
class RollerScreen extends LayoutListener {
	final SellApp app;
	final LayoutRollerItem picker;
	final LayoutContainerItem rollersLayer;
	final LayoutContainerItem dialog;
	final LayoutTextItem error;
	final Hashtable fieldIndexes;
	final boolean allowEmptyCountry;
	final String[] fields;
	final LayoutButtonItem countryButton;
	final LayoutContainerItem rollersContainer;
	final boolean[] required;
	final JsonObject address;
	final DelayedTask timer;
	final RollerCommandHandler rollerHandler;
	final Animation highlight;
	/** The index of the country shown on the button. */
	int country;
	/** False until a country is picked on the roller, when the dialog must not take the one shown. */
	boolean countryChosen;

	RollerScreen(SellApp app, LayoutRollerItem picker, LayoutContainerItem rollersLayer,
			LayoutContainerItem dialog, LayoutTextItem error, Hashtable fieldIndexes, boolean allowEmptyCountry,
			String[] fields, LayoutButtonItem countryButton, LayoutContainerItem rollersContainer, boolean[] required,
			JsonObject address) {
		this.app = app;
		this.picker = picker;
		this.rollersLayer = rollersLayer;
		this.dialog = dialog;
		this.error = error;
		this.fieldIndexes = fieldIndexes;
		this.allowEmptyCountry = allowEmptyCountry;
		this.fields = fields;
		this.countryButton = countryButton;
		this.rollersContainer = rollersContainer;
		this.required = required;
		this.address = address;
		// Both timer.restart on "country_but" and timer.schedule(0) on "close_roller" end in this
		// one RollerCloseCallback, so both ways of closing take the same path.
		timer = new DelayedTask(new RollerCloseCallback(app, new LayoutRollerItem[] { picker, null }, dialog));
		// One Animation instance is shared by every field that pulses. validate moves its endTime
		// before each start, so all pulses from one check end together.
		highlight = new Animation(System.currentTimeMillis(), 3000, 255, new WaveInterpolator(this));
		// The button shows the stored or the device's country, or the first one when that is unknown.
		String code = address.getString("country");
		// Math.max turns any negative index into 0; for example, -1 becomes 0.
		country = Math.max(app.dataManager.getCountryCode(code != null ? code : Platform.getCountryCode()), 0);
		// With allowEmptyCountry the shown country counts as chosen from the start, so validate
		// never pulses the country button.
		countryChosen = allowEmptyCountry;
		rollerHandler = new RollerCommandHandler(this);
	}

	@Override
	public boolean onEvent(String name, int event) {
		// The roller's event 3 is handled before the event-2 filter below. The roller's own
		// handler runs first, then the selection is copied, with a negative index clamped to 0.
		if (event == 3 && name.equals("roller")) {
			rollerHandler.onEvent(name, event);
			country = Math.max(picker.getSelectedIndex(), 0);
			countryChosen = true;
			countryButton.setState(0);
			return true;
		}
		// Every other event that is not 2 goes to the base listener.
		if (event != 2) {
			return super.onEvent(name, event);
		}
		if (name.equals("country_but")) {
			// The country list is set again on every opening, and the roller is placed on the
			// current country so it opens on what the button shows.
			picker.setItems(app.dataManager.getCountries());
			picker.setSelectedIndex(country, false);
			dialog.animateTo("rollerson", 250, null);
			timer.restart();
			return true;
		}
		if (name.equals("close_roller")) {
			timer.schedule(0);
			return true;
		}
		if (name.equals("positive")) {
			// On failure the address is left untouched and the dialog stays open.
			if (!validate()) {
				error.setVisible(true);
				return true;
			}
			// Only the names in fields are written. The country entry stores the code from
			// countryCode, which is null when no code maps to the index.
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].equals("country")) {
					address.put("country", countryCode(country));
				} else {
					address.put(fields[i], ((LayoutTextEditItem) dialog.findItem(fields[i] + "_text")).getText());
				}
			}
			// A missing listener accepts, and a listener returning false keeps the dialog open.
			// closeDialog runs only while app.dialog is still this dialog, so a dialog that
			// replaced it meanwhile is not closed.
			if (app.dialogListener == null || app.dialogListener.onResult(0, address)) {
				if (app.dialog == dialog) {
					app.closeDialog(true);
				}
			}
			return true;
		}
		return super.onEvent(name, event);
	}

	/**
	 * Checks every required field, so that all the empty ones pulse at once.
	 */
	boolean validate() {
		boolean valid = true;
		// now is read once, so every failing field gets the same end time.
		long now = System.currentTimeMillis();
		for (int i = 0; i < fields.length; i++) {
			if (!required[i]) {
				continue;
			}
			LayoutItem item;
			if (fields[i].equals("country")) {
				if (countryChosen) {
					continue;
				}
				item = countryButton;
			} else {
				LayoutTextEditItem edit = (LayoutTextEditItem) dialog.findItem(fields[i] + "_text");
				String text = edit.getText();
				// Whitespace-only text counts as empty; for example, "  " trims to length 0 and
				// pulses.
				if (text != null && text.trim().length() > 0) {
					continue;
				}
				item = edit;
			}
			valid = false;
			// The end is set 3000 ms after this check; for example, a check at 10000 sets 13000.
			highlight.endTime = now + 3000;
			item.startAnimation(highlight);
		}
		return valid;
	}

	/**
	 * The code of the country at the index of the country names.
	 */
	String countryCode(int index) {
		// Reverse lookup over countryCodes, whose values are Integer indexes. The first key with a
		// matching index is returned in the Hashtable's unordered enumeration, so duplicate
		// indexes may give any of their codes. The result is null when none match.
		Enumeration codes = app.dataManager.countryCodes.keys();
		while (codes.hasMoreElements()) {
			String code = (String) codes.nextElement();
			if (((Integer) app.dataManager.countryCodes.get(code)).intValue() == index) {
				return code;
			}
		}
		return null;
	}
}
