/*
 * Drives the delivery options screen: a shipping option list edited through an overlay form, a
 * two-roller price picker, and a pickup toggle with a branch list whose picks live in
 * selectedBranches. loadShipping fills the form and records editIndex and price, which
 * "accept_shipping" and "price_but" read later, so the form must be loaded before either runs.
 * Shipping records are JsonObjects in shippingOptions, read through ShippingOption. The close and
 * cancel commands animate the overlay to null.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutRollerItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.util.JsonObject;

import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

class DeliveryOptionsHandler extends com.lanretec.framework.ui.layout.LayoutListener {
	final SellApp screen;
	final LayoutButtonItem priceLabel;
	final LayoutButtonItem pickupLabel;
	final Hashtable selectedBranches;

	final LayoutTextEditItem descriptionField;
	final LayoutButtonItem acceptButton;
	final LayoutButtonItem internationalRadio;
	final LayoutButtonItem localRadio;
	final LayoutListExItem shippingListView;
	final com.lanretec.framework.util.JsonArray shippingOptions;
	final LayoutContainerItem overlay;

	final LayoutListExItem branchListView;
	final Vector branches;
	final LayoutButtonItem pickupToggle;

	final com.lanretec.framework.util.DelayedTask rollerTimer;
	final LayoutContainerItem rollerHost;
	final LayoutRollerItem[] rollers;
	final String[] dollarItems;
	final String[] centItems;
	final int centsPerUnit;
	final int maxDollars;
	final LayoutContainerItem rollerPopup;
	final LayoutContainerItem optionsPopup;

	/**
	 * Price in the smallest unit; price_but splits it by centsPerUnit into the two roller
	 * positions.
	 */
	long price;
	/**
	 * Index of the record being edited in shippingOptions, or -1 when "add_shipping" opened the
	 * form for a new record.
	 */
	int editIndex;

	DeliveryOptionsHandler(SellApp screen,
			LayoutButtonItem priceLabel,
			LayoutButtonItem pickupLabel,
			Hashtable selectedBranches,
			LayoutTextEditItem descriptionField,
			LayoutButtonItem acceptButton,
			LayoutButtonItem internationalRadio,
			LayoutButtonItem localRadio,
			LayoutListExItem shippingListView,
			com.lanretec.framework.util.JsonArray shippingOptions,
			LayoutContainerItem overlay,
			LayoutListExItem branchListView,
			Vector branches,
			LayoutButtonItem pickupToggle,
			com.lanretec.framework.util.DelayedTask rollerTimer,
			LayoutContainerItem rollerHost,
			LayoutRollerItem[] rollers,
			String[] dollarItems,
			String[] centItems,
			int centsPerUnit,
			int maxDollars,
			LayoutContainerItem rollerPopup,
			LayoutContainerItem optionsPopup) {
		this.price = 0;
		this.screen = screen;
		this.priceLabel = priceLabel;
		this.pickupLabel = pickupLabel;
		this.selectedBranches = selectedBranches;
		this.descriptionField = descriptionField;
		this.acceptButton = acceptButton;
		this.internationalRadio = internationalRadio;
		this.localRadio = localRadio;
		this.shippingListView = shippingListView;
		this.shippingOptions = shippingOptions;
		this.overlay = overlay;
		this.branchListView = branchListView;
		this.branches = branches;
		this.pickupToggle = pickupToggle;
		this.rollerTimer = rollerTimer;
		this.rollerHost = rollerHost;
		this.rollers = rollers;
		this.dollarItems = dollarItems;
		this.centItems = centItems;
		this.centsPerUnit = centsPerUnit;
		this.maxDollars = maxDollars;
		this.rollerPopup = rollerPopup;
		this.optionsPopup = optionsPopup;
	}

	/**
	 * Sets the state read back on accept; a null or empty description puts the accept button in
	 * state 2, otherwise 0.
	 */
	private void loadShipping(int index, String vdesc, long vprice,
			boolean international) {
		editIndex = index;
		price = vprice;
		updatePriceLabel();
		descriptionField.setText(vdesc);
		acceptButton.setState(((vdesc == null || vdesc.length() == 0) ? 2
				: 0));
		if (international)
			internationalRadio.setChecked(true);
		else
			localRadio.setChecked(true);
	}

	final void updatePriceLabel() {
		if (price == 0)
			priceLabel.setText("!TXT_DELIVERY_SHIPPING_FREE");
		else
			priceLabel.setText(screen.formatPrice(price));
	}

	private void updatePickupLabel() {
		// No entries and an "all" entry both count as all branches, so clearing the table by
		// turning pickup off still reads as all branches.
		boolean showAllBranches = (selectedBranches.size() == 0 || selectedBranches
				.containsKey("all"));

		pickupLabel
				.setText(showAllBranches ? "!TXT_DELIVERY_PICKUP_ALL_BRANCHES"
						: "!TXT_DELIVERY_PICKUP_SELECT_BRANCHES");
	}

	@Override
	public boolean onEvent(String command, int type) {
		switch (type) {
		case 3: {
			// Repeats the accept-button rule from loadShipping while the description is typed, so
			// the button follows whether any text is present.
			if (command.equals("desc_edit")) {
				String desc = descriptionField.getText();
				acceptButton.setState(((desc == null || desc.length() == 0) ? 2
						: 0));
				return true;
			}

			break;
		}

		case 2: {
			if (command.equals("pickup")) {
				boolean enabled = pickupToggle.isChecked();
				// With one branch or none the label state is left as it was; otherwise it is 2
				// while pickup is off and 0 while on.
				if (branches.size() > 1)
					pickupLabel
							.setState(!enabled ? 2
									: 0);
				if (enabled)
					selectedBranches.put("all", "all");
				else
					selectedBranches.clear();
				updatePickupLabel();
				branchListView.refresh();
				return true;
			}

			else if (command.equals("open_branches")) {
				overlay.animateTo("brancheson", 250, null);
				return true;
			}

			else if (command.equals("close_branches")) {
				overlay.animateTo(null, 250, null);
				return true;
			}

			else if (command.equals("edit_shipping")) {
				int index = shippingListView.getSelectedIndex();
				// An index at or past the end of the list is ignored, but the command is still
				// consumed.
				if (index < shippingOptions.size()) {
					ShippingOption option = new ShippingOption(
							Objects.requireNonNull(screen.dataManager),
							(JsonObject) shippingOptions
									.get(index));

					loadShipping(index, option.getDesc(), option.getPrice(),
							option.isInternational());
					overlay.animateTo("shippingon",
							250, null);
				}

				return true;
			}

			else if (command.equals("del_shipping")) {
				int index = shippingListView.getSelectedIndex();
				if (index < shippingOptions.size()) {
					shippingOptions.remove(index);
					shippingListView.refresh();
				}

				return true;
			}

			else if (command.equals("add_shipping")) {
				loadShipping(-1, null, 0, false);
				overlay.animateTo("shippingon", 250, null);
				return true;
			}

			else if (command.equals("desc_edit") && descriptionField.isFocused()) {
				// A tap on the description while it is edited moves focus off it and opens the
				// price picker; the first tap is left to the field, which starts editing.
				descriptionField.setFocus(false);
				onEvent("price_but", type);
				return true;
			}

			else if (command.equals("accept_shipping")) {
				// With editIndex -1 a fresh JsonObject is filled and appended below; otherwise the
				// option is built from the list entry at editIndex and the append is skipped.
				ShippingOption newOption = new ShippingOption(
						Objects.requireNonNull(screen.dataManager),
						(editIndex == -1) ? new JsonObject() : (JsonObject) shippingOptions.get(editIndex));

				newOption.record.putLong("price", price);
				newOption.record.putString("desc",
						descriptionField.getText());
				newOption.record.putBoolean("is_international",
						internationalRadio.isChecked());

				if (editIndex == -1)
					shippingOptions.add(newOption.record);

				// Sorting by "price" after every accept keeps the list ordered by price whether a
				// record was added or changed.
				screen.sortByNumber(
						shippingOptions, "price", true);
				shippingListView.refresh();

				overlay.animateTo(null, 250, null);
				return true;
			}

			else if (command.equals("cancel_shipping")) {
				overlay.animateTo(null, 250, null);
				return true;
			}

			else if (command.equals("close_roller")) {
				// Runs the roller timer with no delay; price_but restarts the same timer when the
				// picker opens.
				rollerTimer.schedule(0);
				return true;
			}

			else if (command.equals("price_but")) {
				// Clearing first means each opening builds exactly two new rollers, rollers[0] for
				// whole units and rollers[1] for the remainder, so the array needs room for both.
				rollerHost.clear();
				rollers[0] = (LayoutRollerItem) rollerHost.addItem(
						"roller", "roller");
				rollers[1] = (LayoutRollerItem) rollerHost.addItem(
						"roller", "roller");

				rollers[0].setItems(dollarItems);
				rollers[1].setItems(centItems);

				// Example: price 1250 with centsPerUnit 100 gives units 12 and cents 50; with
				// maxDollars 10 the first roller is capped at index 10 while the second stays at
				// 50.
				int units = (int) (price / centsPerUnit);
				int cents = (int) (price % centsPerUnit);

				if (units > maxDollars)
					units = maxDollars;

				rollers[0].setSelectedIndex(units, false);
				rollers[1].setSelectedIndex(cents, false);

				TimePickerRollerListener rl = new TimePickerRollerListener(
						this);
				rollers[0].setHandler(rl);
				rollers[1].setHandler(rl);

				// Packing first gives the popup its size before it is placed.
				rollerPopup.pack();

				// Center the popup horizontally above the price label.
				int rx = priceLabel.getX()
						+ priceLabel.getWidth() / 2
						- rollerPopup.getWidth() / 2;
				int ry = priceLabel.getY()
						- rollerPopup.getHeight();
				rollerPopup.setPosition(rx, ry);

				optionsPopup.animateTo("rollerson", 250, null);
				rollerTimer.restart();
				return true;
			}

			break;
		}

		case 4: {
			if (command.equals("shipping_list")) {
				int index = shippingListView.getSelectedIndex();
				if (index < shippingOptions.size()) {
					ShippingOption option = new ShippingOption(
							Objects.requireNonNull(screen.dataManager),
							(JsonObject) shippingOptions
									.get(index));

					loadShipping(index, option.getDesc(), option.getPrice(),
							option.isInternational());
					overlay.animateTo("shippingon",
							250, null);
				}

				return true;
			}

			else if (command.equals("branches_list")) {
				int index = branchListView.getSelectedIndex();
				// Tapping row 0 drops every branch id, leaves only "all", and redraws every row.
				if (index == 0) {
					selectedBranches.clear();
					selectedBranches.put("all", "all");
					branchListView.refresh();
				} else {
					// Other rows map to branches[index - 1] and toggle that branch's id.
					Branch branch = (Branch) branches
							.elementAt(index -
									1);

					if (!selectedBranches.containsKey(branch
							.getBranchId())) {
						selectedBranches
								.put(branch.getBranchId(), branch.getBranchId());
						branchListView.updateRow(index);

						// Picking a branch removes "all" and redraws row 0, so this step does not
						// leave both checked.
						if (selectedBranches.containsKey("all")) {
							selectedBranches.remove("all");

							branchListView.updateRow(0);
						}
					} else {
						selectedBranches.remove(branch.getBranchId());
						// Unpicking the last branch puts "all" back so the table is not left
						// empty, and redraws the whole list because row 0 changes too.
						if (selectedBranches.size() == 0) {
							selectedBranches.put("all", "all");

							branchListView.refresh();
						} else {
							branchListView.updateRow(index);
						}
					}
				}

				// Runs after every row tap, whichever branch above was taken.
				updatePickupLabel();
				return true;
			}

			break;
		}
		}

		return super.onEvent(command, type);
	}
}
