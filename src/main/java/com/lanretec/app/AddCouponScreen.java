/*
 * Drives the screen for creating or editing a coupon. The chosen type, theme, name, price, BOGO
 * counts, discount, validity and quantity are kept as indexes into label and value arrays from the
 * constructor, and are pushed into the matching text items of every type container. activate loads
 * an existing Flyer's values, if there is one, and fills the widgets. onEvent turns taps into
 * roller popups whose listener classes write the selection back into this object's fields and call
 * its update methods. The popups share one roller layer, the rollers array and one auto-close
 * timer, and cancel compares the fields with the Flyer to warn about unsaved edits.
 */
package com.lanretec.app;

import com.lanretec.framework.os.TempStorage;
import com.lanretec.framework.os.impl.StorageManager;
import com.lanretec.framework.os.impl.ImagePicker;
import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutRollerItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;

/**
 * Fields are package-private because the roller listener classes read and write them directly.
 */
class AddCouponScreen extends LayoutListener {
	/**
	 * Selected coupon type: both the typePager page and the index into containers, and one less
	 * than Flyer.getType().
	 */
	int currentIndex;
	int themeIndex;
	int discountIndex;
	/**
	 * Validity index computed when an existing coupon was loaded; cancel compares it with
	 * validForIndex to tell whether validity changed.
	 */
	int savedValidForIndex;
	int validForIndex;
	int quantityIndex;
	int bogoBuyIndex;
	int bogoGetIndex;
	String itemName;
	/**
	 * Item price in minor units; the price roller splits it by priceStep, e.g. 1250 with a step of
	 * 100 is 12 and 50.
	 */
	long price;
	/**
	 * Time the unsaved-changes note was last shown; it starts at Long.MIN_VALUE so the first
	 * cancel with changes always shows it.
	 */
	long lastNoteTime;
	/**
	 * One container per coupon type; every array filled by findItems or findTextItems is parallel
	 * to it, with null where a container lacks that item.
	 */
	final LayoutContainerItem containers[];
	final LayoutTextItem  itemNameTexts[];
	final LayoutTextItem  bogoBuyTexts[];
	final LayoutTextItem  bogoGetTexts[];
	final LayoutTextItem  origPriceTexts[];
	final LayoutTextItem  currPriceTexts[];
	final LayoutTextItem  discountAmountTexts[];
	final LayoutItem discountNonFreeItems[];
	final LayoutItem discountFreeItems[];
	final Flyer coupon;
	final Hashtable deliveryOptions;
	final JsonArray shippingOptions;
	final LayoutButtonItem  deliveryButton;
	final LayoutTextItem deliveryText;
	final LayoutTextEditItem itemNameEdit;
	final LayoutButtonItem  priceButton;
	final LayoutButtonItem  validForButton;
	final LayoutButtonItem  quantityButton;
	final LayoutButtonItem  facebookButton;
	final LayoutContainerItem typePager;
	final LayoutContainerItem deliveryPanel;
	final LayoutContainerItem themePanel;
	final LayoutContainerItem overlayPanel;
	final LayoutContainerItem rollerLayer;
	final LayoutContainerItem rollerPopup;
	final LayoutContainerItem parentPanel;
	final LayoutContainerItem backPanel;
	final LayoutRollerItem rollers[];
	final DelayedTask autoCloseTimer;
	final LayoutListener content;
	final DialogListener resultListener;
	final String discountLabels[];
	final String nonFreeDiscountLabels[];
	final String priceLabelsDollars[];
	final String priceLabelsCents[];
	final String validForLabels[];
	final String validityLabels[];
	final String quantityLabels[];
	final String bogoLabels[];
	final String extraLabels[];
	final long expiryTimes[];
	final int bogoCounts[];
	final int percentsOff[];
	final int quantityValues[];
	final int minPrice;
	final int maxPrice;
	final int priceStep;
	final SellApp controller;

	/**
	 * Null entries are skipped because not every type container has every item.
	 */
	private void setAllTexts(LayoutTextItem items[], String text) {
		for (int k = 0; k < items.length; k++)
			if (items[k] != null)
				items[k].setText(text);

	}

	/**
	 * Static entry point used by BogoRollerListener to reach the private instance method.
	 */
	static void setAllTexts(AddCouponScreen screen, LayoutTextItem items[], String text) {
		screen.setAllTexts(items, text);
	}

	// Index of the first entry not below the value, clamped to the last index.
	private int lowerBoundInt(int values[], int value) {
		// With {1, 5, 10} and 7 the loop stops at k = 2 because 10 is not below 7; with 20 it runs
		// to k = 3 and is clamped to 2. An empty array yields -1.
		int k;
		for (k = 0; k < values.length && values[k] < value; k++)
			if (values[k] == value)
				return k;

		if (k >= values.length)
			k = values.length - 1;
		return k;
	}

	/**
	 * Same search over longs; activate uses it to map a coupon's remaining lifetime onto the
	 * validity choices, so time left beyond the largest entry picks the last choice.
	 */
	private int lowerBoundLong(long values[], long value) {
		int k;
		for (k = 0; k < values.length && values[k] < value; k++)
			if (values[k] == value)
				return k;

		if (k >= values.length)
			k = values.length - 1;
		return k;
	}

	/**
	 * Exact match only; returns the first matching position, or -1 when the value is absent.
	 */
	private int indexOfInt(int values[], int value) {
		for (int k = 0; k < values.length; k++)
			if (values[k] == value)
				return k;

		return -1;
	}

	/**
	 * Looks the name up in each container, so items[k] belongs to containers[k].
	 */
	private LayoutItem[] findItems(String name) {
		LayoutItem items[] = new LayoutItem[containers.length];
		for (int k = 0; k < containers.length; k++)
			items[k] = containers[k].findItem(name);

		return items;
	}

	/**
	 * The cast assumes that any item found under this name is a text item.
	 */
	private LayoutTextItem[] findTextItems(String name) {
		LayoutTextItem items[] = new LayoutTextItem[containers.length];
		for (int k = 0; k < containers.length; k++)
			items[k] = (LayoutTextItem) containers[k].findItem(name);

		return items;
	}

	final LayoutContainerItem currentContainer() {
		return containers[currentIndex];
	}

	/**
	 * Recomputed after anything that affects readiness: an image in the current type's container
	 * or an existing coupon, a non-empty name, and at least one pickup or shipping option.
	 * setState is called only when the state changes, with 0 when ready and 2 otherwise.
	 */
	final void updateDeliveryButton() {
		boolean ready = (((LayoutImageItem) currentContainer().findItem("coupon_image")).getImageId() != null || coupon != null) && 
				        itemName != null && 
				        itemName.length() > 0 && 
				        (deliveryOptions.size() > 0 || shippingOptions.size() > 0);
		if (ready && deliveryButton.getState() != 0)
			deliveryButton.setState(0);
		else if (!ready && deliveryButton.getState() != 2)
			deliveryButton.setState(2);
	}

	final void updateDiscountRows() {
		// The last discount label is the free choice.
		boolean isFree = discountIndex == discountLabels.length - 1;
		for (int k = 0; k < discountAmountTexts.length; k++)
			if (discountAmountTexts[k] != null) {
				// Containers with a discount_free item swap between free and non-free variants, so
				// discountNonFreeItems[k] must then exist as well.
				if (discountFreeItems[k] != null) {
					discountAmountTexts[k].setText(discountLabels[discountIndex]);
					if (isFree && !discountFreeItems[k].isVisible()) {
						discountFreeItems[k].setVisible(true);
						discountNonFreeItems[k].setVisible(false);
					} else if (!isFree && discountFreeItems[k].isVisible()) {
						discountFreeItems[k].setVisible(false);
						discountNonFreeItems[k].setVisible(true);
					}
					discountNonFreeItems[k].refresh();
					discountFreeItems[k].refresh();
				} else {
					// Containers without a free variant show the first label instead when free is
					// selected.
					discountAmountTexts[k].setText(isFree ? discountLabels[0] : discountLabels[discountIndex]);
				}
			}

		// Prices depend on the discount, so they are refreshed here too.
		updatePriceLabels();
	}

	final void updatePriceLabels() {
		String regularText = SellApp.formatPrice(controller, price);
		String bogoRegularText = SellApp.formatPrice(controller, price * (bogoCounts[bogoBuyIndex] + bogoCounts[bogoGetIndex]));
		// Integer percent discount in minor units, e.g. price 1000 at 25 percent off gives 1000 *
		// 75 / 100 = 750; the division truncates.
		long discounted = price * (100 - percentsOff[discountIndex]) / 100L;
		// A zero result, such as a full discount, falls back to the price at percentsOff[0] for
		// plain coupons.
		String discountedText = discounted != 0L ? SellApp.formatPrice(controller, discounted) : SellApp
				.formatPrice(controller, price * (100 - percentsOff[0]) / 100L);
		// Buy items at full price plus get items at the discounted price: price 1000, buy 2, get 1
		// and discounted 500 give 2000 + 500 = 2500 against a regular 3000. Here discounted may be
		// zero, unlike in discountedText.
		String bogoDiscountedText = SellApp.formatPrice(controller, price * bogoCounts[bogoBuyIndex] + bogoCounts[bogoGetIndex] * discounted);
		priceButton.setText(regularText);
		// Containers with BOGO text show the bundle totals; every container must hold orig_price
		// and curr_price, since these are not null-checked.
		for (int k = 0; k < origPriceTexts.length; k++)
			if (bogoBuyTexts[k] != null) {
				origPriceTexts[k].setText(bogoRegularText);
				currPriceTexts[k].setText(bogoDiscountedText);
			} else {
				origPriceTexts[k].setText(regularText);
				currPriceTexts[k].setText(discountedText);
			}

	}

	private void updateDeliveryText() {
		StringBuilder builder = new StringBuilder();
		// Builds the pickup sentence, followed by one comma-separated part per shipping record or
		// by the no-shipping text.
		if (deliveryOptions.size() == 0)
			builder.append(ResourceMap.get("TXT_DELIVERY_PICKUP_NOT_ALLOWED"));
		else
			builder.append(ResourceMap.get("TXT_DELIVERY_PICKUP_ALLOWED"));
		if (shippingOptions.size() > 0) {
			// A single ShippingOption is reused for every record by swapping its record field
			// before reading the price and description.
			ShippingOption option = new ShippingOption(Objects.requireNonNull(controller.dataManager), null);
			Enumeration enumeration = shippingOptions.elements();
			while (enumeration.hasMoreElements()) {
				option.record = (JsonObject) enumeration.nextElement();
				long cost = option.getPrice();
				// A zero cost shows the free-shipping text instead of a formatted price.
				String costText = cost != 0L ? SellApp.formatPrice(controller, cost) : ResourceMap.get("TXT_DELIVERY_SHIPPING_FREE");
				builder.append(", " + StringUtil.format("!TXT_DELIVERY_SHIPPING_FORMAT", new Object[] { option.getDesc(), costText }));
			}

		} else {
			builder.append(", " + ResourceMap.get("TXT_DELIVERY_SHIPPING_NO_SHIPPING"));
		}
		deliveryText.setText(builder.toString());
	}

	@Override
	public void activate() {
		// Runs only when editing an existing coupon; otherwise the constructor defaults stay.
		if (coupon != null) {
			// Flyer types are 1-based while pages and containers are 0-based.
			currentIndex = coupon.getType() - 1;
			typePager.showPage(currentIndex, 0, 0L);
			// The theme is stored as a decimal string, so a non-numeric value throws
			// NumberFormatException here.
			themeIndex = Integer.parseInt(coupon.getTheme());
			itemName = coupon.getItemName();
			bogoBuyIndex = indexOfInt(bogoCounts, coupon.getBogoBuy());
			bogoGetIndex = indexOfInt(bogoCounts, coupon.getBogoGet());
			discountIndex = indexOfInt(percentsOff, coupon.getDiscount());
			long remaining = coupon.getExpireTime() - System.currentTimeMillis();
			// Saved so that cancel can detect a changed validity without converting back to a
			// time.
			savedValidForIndex = validForIndex = lowerBoundLong(expiryTimes, remaining);
			quantityIndex = lowerBoundInt(quantityValues, coupon.getLimit());
			price = coupon.getItemPrice();
			// The image goes only into the current type's container, and the placeholder is
			// hidden.
			if (coupon.getOriginalPic() != null) {
				LayoutImageItem image = (LayoutImageItem) currentContainer().findItem("coupon_image");
				LayoutItem emptyImage = currentContainer().findItem("empty_image");
				image.setImage(controller.loadImage(coupon.getOriginalPic(), null, image, 0));
				emptyImage.setVisible(false);
			}
		}
		// Runs for new coupons too, where themeIndex is 0, so theme 0 colours are applied.
		applyTheme();
		setAllTexts(itemNameTexts, itemName);
		itemNameEdit.setText(itemName);
		setAllTexts(bogoBuyTexts, bogoLabels[bogoBuyIndex]);
		setAllTexts(bogoGetTexts, bogoLabels[bogoGetIndex]);
		updateDiscountRows();
		validForButton.setText(validForLabels[validForIndex]);
		quantityButton.setText(quantityLabels[quantityIndex]);
		updatePriceLabels();
		updateDeliveryText();
		// The Facebook checkbox follows a stored feature flag that defaults to checked.
		facebookButton.setChecked(FeatureFlags.getBoolean("FLYER_FB_POST", true));
		typePager.setHandler(new CouponTypeListener(this));
		// Runs after the image and name are in place, since both decide readiness.
		updateDeliveryButton();
		content.activate();
		super.activate();
	}

	@Override
	public boolean onEvent(String command, int action) {
		// The wrapped content listener gets every event first; anything it consumes stops here.
		if (content.onEvent(command, action))
			return true;
		// Action 3 is handled only for the name field and otherwise falls into default; action 2
		// carries taps; all other actions go straight to the base class.
		switch (action) {
		case 3:
			if (command.equals("item_name_edit")) {
				String text = itemNameEdit.getText();
				// This is a reference comparison, so any new String from the editor counts as a
				// change.
				if (text != itemName) {
					itemName = text;
					setAllTexts(itemNameTexts, itemName);
					updateDeliveryButton();
				}
				return true;
			}
			// fall through

		default:
			return super.onEvent(command, action);

		case 2:
			if (command.equals("open_delivery")) {
				controller.dataManager.trackEvent("open delivery tapped", 1);
				deliveryPanel.animateTo("deliveryon", 250L, null);
				return true;
			}
			if (command.equals("close_delivery")) {
				updateDeliveryText();
				updateDeliveryButton();
				deliveryPanel.animateTo(null, 250L, null);
				return true;
			}
			if (command.equals("theme")) {
				controller.dataManager.trackEvent("add coupon theme tapped", 1);
				LayoutButtonItem themeBut = (LayoutButtonItem) currentContainer().findItem("theme_but");
				themePanel.pack();
				themePanel.setPosition(themeBut.getX(), themeBut.getY());
				overlayPanel.animateTo("themeson", 250L, null);
				return true;
			}
			if (command.startsWith("settheme")) {
				// The single character after the prefix minus '0' (48) gives the theme, e.g.
				// settheme2 selects 2, so only themes 0 to 9 can be addressed.
				themeIndex = command.charAt("settheme".length()) - 48;
				applyTheme();
				overlayPanel.animateTo(null, 250L, null);
				return true;
			}
			if (command.equals("close_theme")) {
				overlayPanel.animateTo(null, 250L, null);
				return true;
			}
			if (command.equals("bogo_buy") || command.equals("bogo_get")) {
				controller.dataManager.trackEvent("add coupon " + command + " tapped", 1);
				boolean isBuy = command.equals("bogo_buy");
				// The button is found by appending _but to the command, e.g. bogo_buy_but.
				LayoutButtonItem bogoBut = (LayoutButtonItem) currentContainer().findItem(command + "_but");
				LayoutTextItem texts[] = isBuy ? bogoBuyTexts : bogoGetTexts;
				// All roller popups share rollerLayer and the rollers array, so the layer is
				// cleared and the roller rebuilt each time, with a listener that writes back to
				// this screen.
				rollerLayer.clear();
				rollers[0] = (LayoutRollerItem) rollerLayer.addItem("roller", "roller");
				rollers[0].setItems(bogoLabels);
				rollers[0].setSelectedIndex(isBuy ? bogoBuyIndex : bogoGetIndex, false);
				rollers[0].setHandler(new BogoRollerListener(this, isBuy, texts));
				rollerPopup.pack();
				// The popup opens to the right of the button unless that would start past half the
				// dialog width, and then opens to its left: a button at x 400 with width 100 in a
				// 720-wide dialog gives 500 > 360, so x = 400 - popup width. Vertically it is
				// centred on the button.
				int popupX = bogoBut.getX() + bogoBut.getWidth();
				if (popupX > controller.dialog.getWidth() / 2)
					popupX = bogoBut.getX() - rollerPopup.getWidth();
				rollerPopup.setPosition(popupX, bogoBut.getY() + (bogoBut.getHeight() / 2 - rollerPopup.getHeight() / 2));
				overlayPanel.animateTo("rollerson", 250L, null);
				// Stops a pending auto-close from dismissing the popup just opened; the roller
				// listeners schedule it again 3 seconds after each change.
				autoCloseTimer.cancel();
				return true;
			}
			if (command.equals("discount")) {
				controller.dataManager.trackEvent("add coupon discount tapped", 1);
				LayoutButtonItem discountBut = (LayoutButtonItem) currentContainer().findItem("discount_but");
				// Types without a free variant get the shorter label list but keep the same
				// discountIndex.
				boolean hasFree = currentContainer().findItem("discount_free") != null;
				rollerLayer.clear();
				rollers[0] = (LayoutRollerItem) rollerLayer.addItem("roller", "roller");
				rollers[0].setItems(hasFree ? discountLabels : nonFreeDiscountLabels);
				rollers[0].setSelectedIndex(discountIndex, false);
				rollers[0].setHandler(new DiscountRollerListener(this));
				rollerPopup.pack();
				int popupX = discountBut.getX() + discountBut.getWidth();
				if (popupX > controller.dialog.getWidth() / 2)
					popupX = discountBut.getX() - rollerPopup.getWidth();
				rollerPopup.setPosition(popupX, discountBut.getY() + (discountBut.getHeight() / 2 - rollerPopup.getHeight() / 2));
				overlayPanel.animateTo("rollerson", 250L, null);
				autoCloseTimer.cancel();
				return true;
			}
			if (command.equals("valid_for")) {
				controller.dataManager.trackEvent("add coupon validfor tapped", 1);
				rollerLayer.clear();
				// The validity roller uses the wide roller layout.
				rollers[0] = (LayoutRollerItem) rollerLayer.addItem("roller_wide", "roller");
				rollers[0].setItems(validForLabels);
				rollers[0].setSelectedIndex(validForIndex, false);
				rollers[0].setHandler(new ValidForRollerListener(this));
				rollerPopup.pack();
				int popupX = validForButton.getX() + validForButton.getWidth();
				if (popupX > controller.dialog.getWidth() / 2)
					popupX = validForButton.getX() - rollerPopup.getWidth();
				rollerPopup.setPosition(popupX, validForButton.getY() + (validForButton.getHeight() / 2 - rollerPopup.getHeight() / 2));
				overlayPanel.animateTo("rollerson", 250L, null);
				autoCloseTimer.cancel();
				return true;
			}
			if (command.equals("item_name_edit")) {
				itemNameEdit.startEditing(false);
				return true;
			}
			if (command.equals("item_price")) {
				controller.dataManager.trackEvent("add coupon price tapped", 1);
				rollerLayer.clear();
				rollers[0] = (LayoutRollerItem) rollerLayer.addItem("roller", "roller");
				rollers[1] = (LayoutRollerItem) rollerLayer.addItem("roller", "roller");
				rollers[0].setItems(priceLabelsDollars);
				rollers[1].setItems(priceLabelsCents);
				// Splits price into whole units and a remainder, e.g. 1250 with step 100 gives 12
				// and 50. Whole units are clamped to [minPrice, maxPrice] and offset by minPrice,
				// since the first dollar label stands for minPrice; the remainder indexes the cent
				// labels directly.
				int dollars = (int) (price / priceStep);
				int cents = (int) (price % priceStep);
				if (dollars < minPrice)
					dollars = minPrice;
				else if (dollars > maxPrice)
					dollars = maxPrice;
				rollers[0].setSelectedIndex(dollars - minPrice, false);
				rollers[1].setSelectedIndex(cents, false);
				// The same listener instance is installed on both rollers.
				RollerSpinListener spinListener = new RollerSpinListener(this);
				rollers[0].setHandler(spinListener);
				rollers[1].setHandler(spinListener);
				rollerPopup.pack();
				// The popup is centred horizontally over the price button and placed directly
				// above it.
				rollerPopup.setPosition(priceButton.getX() + (priceButton.getWidth() / 2 - rollerPopup.getWidth() / 2), priceButton.getY() - rollerPopup.getHeight());
				overlayPanel.animateTo("rollerson", 250L, null);
				autoCloseTimer.cancel();
				return true;
			}
			if (command.equals("quantity")) {
				controller.dataManager.trackEvent("add coupon quantity tapped", 1);
				rollerLayer.clear();
				rollers[0] = (LayoutRollerItem) rollerLayer.addItem("roller", "roller");
				rollers[0].setItems(quantityLabels);
				rollers[0].setSelectedIndex(quantityIndex, false);
				rollers[0].setHandler(new RollerSelectListener(this));
				rollerPopup.pack();
				int popupX = quantityButton.getX() + quantityButton.getWidth();
				if (popupX > controller.dialog.getWidth() / 2)
					popupX = quantityButton.getX() - rollerPopup.getWidth();
				rollerPopup.setPosition(popupX, quantityButton.getY() + (quantityButton.getHeight() / 2 - rollerPopup.getHeight() / 2));
				overlayPanel.animateTo("rollerson", 250L, null);
				autoCloseTimer.cancel();
				return true;
			}
			if (command.equals("close_roller")) {
				// Fires the auto-close timer with no delay instead of the 3-second wait.
				autoCloseTimer.schedule(0L);
				return true;
			}
			if (command.equals("coupon_image")) {
				controller.dataManager.trackEvent("add coupon photo tapped", 1);
				LayoutImageItem image = (LayoutImageItem) currentContainer().findItem("coupon_image");
				LayoutItem emptyImage = currentContainer().findItem("empty_image");
				// The picked photo is sized to the image item and handed, with the temp storage,
				// to CouponPhotoPicker; this branch then falls through to the base handler rather
				// than returning true.
				TempStorage tempFile = StorageManager.openTempStorage("TEMP_IMAGE", 5);
				ImagePicker.pickImage("image/*", ResourceMap.get("TXT_PICK_PHOTO"), image.getWidth(), image.getHeight(), new CouponPhotoPicker(this, tempFile,
						image, emptyImage));
			} else {
				if (command.equals("send")) {
					controller.setNoteVisible(false);
					// Status 3 is the only one that leads to the subscription check and preview.
					// For any other status the result 0 is reported, and the dialog closes only if
					// the listener accepts it and this screen sits directly in the dialog.
					if (controller.dataManager.getAppDetails().getStatus() != 3) {
						controller.dataManager.trackEvent("add coupon send tapped (unpublished)", 1);
						if (resultListener.onResult(0, null) && parentPanel == controller.dialog)
							controller.closeDialog(true);
						return true;
					}
					controller.dataManager.trackEvent("add coupon send tapped", 1);
					controller.ensureSubscribed(new CouponPreviewTask(this));
					return true;
				}
				if (command.equals("cancel")) {
					// Cancel closes the topmost open layer first: the overlay, then the back
					// panel, then the delivery panel, which also refreshes its summary as
					// close_delivery does.
					if (overlayPanel.getState() != null)
						overlayPanel.animateTo(null, 250L, null);
					else if (backPanel.getState() != null)
						backPanel.animateTo(null, 250L, null);
					else if (deliveryPanel.getState() != null) {
						updateDeliveryText();
						updateDeliveryButton();
						deliveryPanel.animateTo(null, 250L, null);
					} else {
						// A new coupon (coupon null) never counts as changed, so cancel leaves at
						// once.
						boolean changed = false;
						if (coupon != null) {
							StringBuilder branches = new StringBuilder();
							// Pickup values are joined with '|' and the trailing separator is
							// removed, e.g. A and B give "A|B", for comparison with the stored
							// pickup-branch string; the order follows Hashtable enumeration.
							if (deliveryOptions.size() > 0) {
								for (Enumeration enumeration = deliveryOptions.elements(); enumeration.hasMoreElements(); branches
										.append('|'))
									branches.append((String) enumeration.nextElement());

								branches.deleteCharAt(branches.length() - 1);
							}
							String branchList = branches.toString();
							LayoutImageItem image = (LayoutImageItem) currentContainer().findItem("coupon_image");
							// Any difference from the loaded coupon counts as a change. This
							// includes Facebook posting against whether a ref id exists, and a
							// newly picked image whose id differs from the original picture.
							changed = coupon.getType() != currentIndex + 1
									|| !coupon.getItemName().equals(itemName)
									|| coupon.getItemPrice() != price
									|| coupon.getBogoBuy() != bogoCounts[bogoBuyIndex]
									|| coupon.getBogoGet() != bogoCounts[bogoGetIndex]
									|| coupon.getDiscount() != percentsOff[discountIndex]
									|| coupon.getLimit() != quantityValues[quantityIndex]
									|| (coupon.getRefId() != null) != (facebookButton.isChecked()) 
									|| savedValidForIndex != validForIndex
									|| !coupon.getTheme().equals("" + themeIndex) 
									|| !shippingOptions.equals(coupon.getShippings())
									|| !branchList.equals(coupon.getPickupBranches())
									|| image.getImageId() != null
											&& (coupon.getOriginalPic() == null || !coupon.getOriginalPic().equals(image.getImageId()));
						}
						// With changes, cancel first shows a warning, and a second cancel within 5
						// seconds discards the edits. After 5 seconds the warning shows again.
						// Long.MIN_VALUE + 5000 does not overflow, so the first press always
						// warns.
						if (changed && System.currentTimeMillis() > lastNoteTime + 5000L) {
							controller.showNote("!TXT_ADDCOUPON_CANCEL_NOTE", false);
							lastNoteTime = System.currentTimeMillis();
						} else {
							controller.showCurrentNote();
							controller.dataManager.trackEvent("add coupon canceled", 1);
							if (resultListener.onResult(1, null) && parentPanel == controller.dialog)
								controller.closeDialog(true);
						}
					}
					return true;
				}
			}
			return super.onEvent(command, action);
		}
	}

	// Remaps the layout's placeholder colours for the selected theme.
	void applyTheme() {
		// Each theme remaps the same six source colours and refreshes the dialog; any other index
		// changes nothing.
		switch (themeIndex) {
		case 0:
			Display.setColor(-1, 16777215);
			Display.setColor(-32599, 16744617);
			Display.setColor(-15464437, 1312779);
			Display.setColor(-15464436, 1312779);
			Display.setColor(-2, 16777214);
			Display.setColor(-37461, 16739755);
			controller.dialog.refresh();
			break;

		case 1:
			Display.setColor(-1, 16777215);
			Display.setColor(-32599, 4868682);
			Display.setColor(-15464437, 16777214);
			Display.setColor(-15464436, 1312779);
			Display.setColor(-2, 16777214);
			Display.setColor(-37461, 4868682);
			controller.dialog.refresh();
			break;

		case 2:
			Display.setColor(-1, 0);
			Display.setColor(-32599, 16777215);
			Display.setColor(-15464437, 0);
			Display.setColor(-15464436, 16777215);
			Display.setColor(-2, 0);
			Display.setColor(-37461, 16777215);
			controller.dialog.refresh();
			break;

		case 3:
			Display.setColor(-1, 13632027);
			Display.setColor(-32599, 16777215);
			Display.setColor(-15464437, 0);
			Display.setColor(-15464436, 16777215);
			Display.setColor(-2, 0);
			Display.setColor(-37461, 16777215);
			controller.dialog.refresh();
			break;
		}
	}

	/**
	 * Stores only what the caller built, so the layout items and label arrays must already exist.
	 */
	AddCouponScreen(SellApp app, String discountTexts[], int lowestPrice, int step, LayoutContainerItem couponContainers[], Flyer flyer, Hashtable pickupOptions,
			JsonArray shippings, LayoutButtonItem deliveryBut, int bogoValues[], int discountValues[], LayoutButtonItem priceBut, LayoutTextItem deliveryLabel,
			LayoutContainerItem typePager, long expiries[], int limitValues[], LayoutTextEditItem nameEdit, String bogoTexts[],
			LayoutButtonItem validForBut, String validForTexts[], LayoutButtonItem quantityBut, String quantityTexts[], LayoutButtonItem facebookBut,
			LayoutListener handler, LayoutContainerItem deliveryContainer, LayoutContainerItem themeContainer, LayoutContainerItem overlayContainer,
			LayoutContainerItem rollerContainer, LayoutRollerItem rollerItems[], DelayedTask closeTimer, LayoutContainerItem popupContainer,
			String nonFreeDiscountTexts[], String dollarTexts[], String centTexts[], int highestPrice, String extraTexts[], DialogListener resultListener, LayoutContainerItem parentContainer,
			String validityTexts[], LayoutContainerItem backContainer) {
		controller = app;
		discountLabels = discountTexts;
		minPrice = lowestPrice;
		priceStep = step;
		containers = couponContainers;
		coupon = flyer;
		deliveryOptions = pickupOptions;
		shippingOptions = shippings;
		deliveryButton = deliveryBut;
		bogoCounts = bogoValues;
		percentsOff = discountValues;
		priceButton = priceBut;
		deliveryText = deliveryLabel;
		this.typePager = typePager;
		expiryTimes = expiries;
		quantityValues = limitValues;
		itemNameEdit = nameEdit;
		bogoLabels = bogoTexts;
		validForButton = validForBut;
		validForLabels = validForTexts;
		quantityButton = quantityBut;
		quantityLabels = quantityTexts;
		facebookButton = facebookBut;
		content = handler;
		deliveryPanel = deliveryContainer;
		themePanel = themeContainer;
		overlayPanel = overlayContainer;
		rollerLayer = rollerContainer;
		rollers = rollerItems;
		autoCloseTimer = closeTimer;
		rollerPopup = popupContainer;
		nonFreeDiscountLabels = nonFreeDiscountTexts;
		priceLabelsDollars = dollarTexts;
		priceLabelsCents = centTexts;
		maxPrice = highestPrice;
		extraLabels = extraTexts;
		this.resultListener = resultListener;
		parentPanel = parentContainer;
		validityLabels = validityTexts;
		backPanel = backContainer;
		currentIndex = 0;
		themeIndex = 0;
		bogoBuyIndex = 0;
		bogoGetIndex = 0;
		// Starts on the last discount, which is the free choice, with validity index 23 and
		// quantity index 9, so those arrays need at least 24 and 10 entries.
		discountIndex = discountLabels.length - 1;
		validForIndex = 23;
		quantityIndex = 9;
		itemName = "";
		// The starting price is the lowest whole price, e.g. minPrice 1 and step 100 give 100.
		price = minPrice * priceStep;
		lastNoteTime = Long.MIN_VALUE;
		// These lookups read containers, so they must stay after it is assigned.
		itemNameTexts = findTextItems("coupon_item_name");
		bogoBuyTexts = findTextItems("bogo_buy_txt");
		bogoGetTexts = findTextItems("bogo_get_txt");
		origPriceTexts = findTextItems("orig_price");
		currPriceTexts = findTextItems("curr_price");
		discountAmountTexts = findTextItems("discount_amount");
		discountNonFreeItems = findItems("discount_nonfree");
		discountFreeItems = findItems("discount_free");
	}
}
