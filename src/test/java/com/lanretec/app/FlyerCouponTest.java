/*
 * Drives the merchant's flyer, coupon, promotion and notification flows through the real screens
 * with AppDriver, then checks what the server replacement stored by refetching the feed. The
 * helpers build on each other: shop runs setup and an optional promo subscription, feedTab and
 * later get past slides and prompts, newCoupon and fillCoupon open and fill the coupon dialog, and
 * roll, closeRollers, drag and tapIn send raw touches to the display. Steps that taps cannot reach
 * use reflection: the open dialog's handler, the private ImagePicker.deliver, and the notification
 * manager's notices. Fixed sleeps cover animations and timers that idle does not wait for.
 */
package com.lanretec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanretec.framework.os.impl.ImagePickCallback;
import com.lanretec.framework.os.impl.ImagePicker;
import com.lanretec.framework.os.impl.StorageManager;
import com.lanretec.framework.ui.NotificationInfo;
import com.lanretec.framework.ui.impl.NotificationManagerImpl;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.DisplayProbe;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.resource.ResourceMap;
import com.lanretec.stubs.PhoneApps;

/**
 * The merchant's flyer and coupon jobs (issue 9: A9-A13, A15, A16, A28) through the program
 * against the server replacement, then the rules they rest on.
 */
class FlyerCouponTest {
	static final String[] NO_ARGS = new String[0];
	AppDriver driver;

	@BeforeEach
	void start() throws Exception {
		driver = new AppDriver();
	}

	@AfterEach
	void end() throws Exception {
		driver.stop();
	}

	/** The admin makes the app through the setup screens; with trial days >= 0 a promo code of them publishes it (0: paid). */
	void shop(int trialDays) throws Exception {
		driver.launch("admin", null, NO_ARGS);
		driver.tap("fblogin");
		driver.tapRow("pages_list", 0);
		driver.type("email_edit", "dana@example.com");
		driver.tap("start");
		// Closes the dialog that follows setup with its positive button.
		driver.tap("single_positive");
		if (trialDays >= 0) {
			driver.tap("menu_but");
			// Row 2 of the main menu opens the account settings list that is searched next.
			driver.tapRow("main_menu_list", 2);
			int row = 0;
			// Finds the subscribe entry by its resource text instead of a fixed row; the
			// assertNotNull fails the test if the list ends before it is found.
			while (!res("TXT_ACCOUNTSETTINGS_SUBSCRIBE").equals(rowText("sec_menu_list", row, "text0"))) {
				assertNotNull(driver.row("sec_menu_list", ++row));
			}
			driver.tapRow("sec_menu_list", row);
			promo(trialDays);
		}
		feedTab();
	}

	/** The promo code taken in the open subscribe dialog, and the success closed. */
	void promo(int trialDays) throws Exception {
		// The code is valid for a day from now and grants the requested days; plan0 then takes the
		// first plan.
		driver.server.getStore().addPromoCode("FREE", "Free", trialDays, System.currentTimeMillis() + 86400000L);
		driver.type("promo_code", "FREE");
		driver.tap("promo_button");
		driver.tap("plan0");
		driver.tap("single_positive");
	}

	/** The feed tab; the pages slide for 500 ms, which idle() does not see. */
	void feedTab() throws Exception {
		later();
		// Tab 1 is the feed.
		driver.tapRow("tabs", 1);
		// Sleeps 1000 ms, twice the 500 ms slide, so any prompts that show after it are there for
		// later() to answer.
		Thread.sleep(1000L);
		later();
	}

	/** Answers "later" to the start-up prompts that show. */
	void later() throws Exception {
		driver.idle();
		// Keeps tapping negative while one remains, because several prompts can be stacked.
		while (driver.find("negative") != null) {
			driver.tap("negative");
		}
	}

	static String res(String key) {
		return ResourceMap.getString(key);
	}

	String rowText(String list, int row, String name) throws Exception {
		// Looks up the named item inside the given row, not across the whole screen.
		return DisplayProbe.text(driver.find(driver.row(list, row), name));
	}

	/** The handler of the open dialog, which makes the picker callbacks (the file chooser cannot be clicked). */
	Object dialog() throws Exception {
		// handler is a private field of LayoutItem, read by reflection from the open dialog;
		// callers cast it to the screen type they expect.
		Field field = LayoutItem.class.getDeclaredField("handler");
		field.setAccessible(true);
		return field.get(driver.app.dialog);
	}

	/** The file chooser's part: a picked 400x300 photo goes to the program's picker callback, scaled to the target. */
	void pick(ImagePickCallback callback, LayoutItem target) throws Exception {
		File file = new File(driver.base, "photo.png");
		// A blank 400x300 RGB PNG in the driver's base folder; uploads from it are checked as
		// 480x360, the same 4:3 ratio.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
		// deliver is private and static (invoked with a null receiver) and takes the file, the
		// target's width and height, and the callback.
		Method deliver = ImagePicker.class.getDeclaredMethod("deliver", File.class, int.class, int.class, ImagePickCallback.class);
		deliver.setAccessible(true);
		// Runs on the UI thread, where the picker would deliver; idle then waits for whatever the
		// callback started.
		AppDriver.ui(new Pick(deliver, file, target, callback));
		driver.idle();
	}

	static class Pick implements Runnable {
		final Object[] args;

		Pick(Method deliver, File file, LayoutItem target, ImagePickCallback callback) {
			// The target's width and height are read when the Pick is built, on the test thread,
			// and boxed for the reflective call.
			args = new Object[] {deliver, file, Integer.valueOf(target.getWidth()), Integer.valueOf(target.getHeight()), callback};
		}

		public void run() {
			try {
				((Method) args[0]).invoke(null, args[1], args[2], args[3], args[4]);
			} catch (Exception e) {
				// Wraps reflective failures unchecked, since run cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		}
	}

	static BufferedImage image(String url) throws Exception {
		return ImageIO.read(new URL(url));
	}

	/** A press at x, y moved by dx, dy in steps (none for a tap) and released, in one go, without waiting first. */
	void drag(int x, int y, int dx, int dy) throws Exception {
		// The whole gesture runs in one UI-thread task, so no other UI work can come between press
		// and release.
		AppDriver.ui(new Touch(x, y, dx, dy));
		driver.idle();
	}

	static class Touch implements Runnable {
		final int[] move;

		Touch(int x, int y, int dx, int dy) {
			move = new int[] {x, y, dx, dy};
		}

		public void run() {
			// The last two arguments, the press point, are repeated on every event of the gesture.
			DisplayProbe.touch(Display.TOUCH_PRESS, move[0], move[1], move[0], move[1]);
			// When dx and dy are both 0 the loop never runs, so only press and release are sent: a
			// tap.
			for (int i = 1; i <= 11 && (move[2] != 0 || move[3] != 0); i++) {
				// The last step, a pixel after a pause, leaves the speed low: nothing flings.
				if (i == 11) {
					pause();
				}
				// Steps 1 to 10 cover i tenths of the move; with dx -150, step 5 is at x-75, step
				// 10 at x-150 and step 11 at x-151, one pixel past, before the release lands back
				// on x-150.
				DisplayProbe.touch(Display.TOUCH_DRAG, move[0] + move[2] * Math.min(i, 10) / 10 + (i > 10 ? Integer.signum(move[2]) : 0),
						move[1] + move[3] * Math.min(i, 10) / 10 + (i > 10 ? Integer.signum(move[3]) : 0), move[0], move[1]);
			}
			DisplayProbe.touch(Display.TOUCH_RELEASE, move[0] + move[2], move[1] + move[3], move[0], move[1]);
		}
	}

	static void pause() {
		try {
			Thread.sleep(150L);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the roller the rows below (above when negative) its middle, which turns it there. */
	void roll(LayoutItem roller, int rows) throws Exception {
		// Each row is a fifth of the roller's height from its middle; with a height of 250, rows 2
		// taps 100 pixels below the centre, and -2 taps 100 above.
		drag(roller.getX() + roller.getWidth() / 2, roller.getY() + roller.getHeight() / 2 + rows * roller.getHeight() / 5, 0, 0);
	}

	/** Taps the shade around the open rollers (in a corner, away from them), which closes them. */
	void closeRollers() throws Exception {
		// A tap at (10, 790) near the display's bottom-left corner, then 400 ms for the rollers to
		// close before idling.
		drag(10, 790, 0, 0);
		Thread.sleep(400L);
		driver.idle();
	}

	/** Taps the item in the list's row, once the list is dragged to show it between the tabs and the bottom buttons. */
	void tapIn(String list, int row, String name) throws Exception {
		// At most eight drags; the item counts as in view once its top is between 300 and 560.
		for (int i = 0; i < 8; i++) {
			// A row that is not built yet counts as y 1000, below the view, so the list is dragged
			// upward to bring it in.
			int y = driver.row(list, row) == null ? 1000 : driver.find(driver.row(list, row), name).getY();
			if (y <= 560 && y >= 300) {
				break;
			}
			// A 150-pixel drag up pulls lower rows into view, and a drag down when the item sits
			// above 300.
			drag(240, 400, 0, y > 560 ? -150 : 150);
		}
		// Dismisses any prompts that appeared during scrolling, so the tap reaches the row.
		later();
		driver.tap(driver.find(driver.row(list, row), name));
	}

	/** Opens the coupon dialog (the first time the coupon types are hinted at for 2.5 s); with a name, fills the coupon in. */
	AddCouponScreen newCoupon(String name) throws Exception {
		// Read before the tap: the flag decides whether this opening shows the hint, and the 2600
		// ms sleep outlasts its 2.5 s.
		boolean hint = !FeatureFlags.getBoolean("WAS_COUPON_TYPE_HINT_SHOWN", false);
		driver.tap("add_coupon");
		Thread.sleep(hint ? 2600L : 0L);
		driver.idle();
		// With a null name the dialog is left empty and null is returned.
		return name == null ? null : fillCoupon(name);
	}

	/** A photo and the name go on the coupon type shown in the open coupon dialog. */
	AddCouponScreen fillCoupon(String name) throws Exception {
		AddCouponScreen screen = (AddCouponScreen) dialog();
		// The image item of the coupon type now on screen; the picker also gets that container's
		// empty_image item.
		LayoutImageItem image = (LayoutImageItem) screen.currentContainer().findItem("coupon_image");
		pick(new CouponPhotoPicker(screen, StorageManager.openTempStorage("TEMP_IMAGE", 5), image, screen.currentContainer().findItem("empty_image")), image);
		driver.type("item_name_edit", name + "\n");
		return screen;
	}

	/** Sends the coupon and puts the payout settings that follow off. */
	void sendCoupon() throws Exception {
		driver.tap("send");
		driver.tap("single_negative");
		later();
	}

	/** The newest flyer as the server has it now (the feed fetched again). */
	JsonObject serverFlyer() throws Exception {
		// A null callback; later() idles until the refetched feed has arrived.
		driver.data().fetchFeed(null);
		later();
		// The feed is newest first, so element 0 is the last item sent; null means the feed is
		// empty, which tests use to detect a deletion.
		return driver.data().getFlyers().isEmpty() ? null : ((Flyer) driver.data().getFlyers().elementAt(0)).record;
	}

	@Test
	void aFlyerIsCapturedAsPngSentWithItsPhotoEditedAndDeletedAfterTheQuery() throws Exception {
		// shop(0) subscribes with a paid plan, so sending reaches the server.
		shop(0);
		driver.tap("add_flyer");
		// the back key closes the open editor and goes no further
		driver.back();
		// Back closed the editor and the app stayed on the main screen.
		assertNull(driver.app.dialog);
		assertEquals(SellApp.STATE_MAIN, driver.app.getCurrentScreen().getId());
		driver.tap("add_flyer");
		FlyerDialogListener dialog = (FlyerDialogListener) dialog();
		// photoImage is the dialog's image item, whose size sets the scaling of the picked photo.
		pick(new FlyerPhotoPicker(dialog, StorageManager.openTempStorage("TEMP_IMAGE", 5)), dialog.photoImage);
		driver.type("flyer_title", "Fresh rye\n");
		// The escape character ends the details entry without becoming part of the text, as the
		// later "Baked at six, and at noon" check shows.
		driver.type("flyer_details", "Baked at six\u001b");
		driver.tap("send");
		JsonObject flyer = serverFlyer();
		assertEquals("Fresh rye", flyer.getString("title"));
		// Row 2 of the feed list is the newest item; its icon now loads from an http address, the
		// uploaded picture.
		assertTrue(((LayoutImageItem) driver.find(driver.row("feed_list", 2), "icon0")).getImageId().startsWith("http"));
		BufferedImage card = image(flyer.getString("pic"));
		// The 400x300 pick comes back as a 480x360 card.
		assertEquals(480, card.getWidth());
		assertEquals(360, card.getHeight());
		assertEquals(360, image(flyer.getString("original_pic")).getHeight());

		// On an item's row, button2 edits, button1 deletes and button3 opens the sales info.
		tapIn("feed_list", 2, "button2");
		assertEquals(res("TXT_ADDFLYER_EDIT_TITLE"), driver.text("title"));
		driver.type("flyer_details", ", and at noon\u001b");
		driver.tap("send");
		assertEquals("Baked at six, and at noon", serverFlyer().getString("details"));
		// The edit updates in place, so the flyer id is unchanged.
		assertEquals(flyer.getString("flyer_id"), serverFlyer().getString("flyer_id"));
		tapIn("feed_list", 2, "button1");
		assertEquals(res("TXT_DEL_FLYER_QUERY"), driver.text("text"));
		// Declining the query keeps the flyer on the server.
		driver.tap("negative");
		assertNotNull(serverFlyer());
		tapIn("feed_list", 2, "button1");
		driver.tap("positive");
		assertTrue(driver.data().getFlyers().isEmpty());
		assertNull(serverFlyer());
		// Once the feed is empty, row 2 has no delete button.
		assertNull(driver.find(driver.row("feed_list", 2), "button1"));
	}

	@Test
	void sendingAndSharingAskForThePublishingFirst() throws Exception {
		// shop(-1) skips the subscription, so the app stays unpublished.
		shop(-1);
		driver.tap("add_flyer");
		FlyerDialogListener flyer = (FlyerDialogListener) dialog();
		pick(new FlyerPhotoPicker(flyer, StorageManager.openTempStorage("TEMP_IMAGE", 5)), flyer.photoImage);
		driver.tap("send");
		assertEquals(res("TXT_NOTPUBLISHED_TITLE"), driver.text("title"));
		// Accepting the not-published prompt tries to publish, which stops on the missing about
		// text.
		driver.tap("single_positive");
		assertEquals(res("TXT_SUBMIT_NOABOUT_ERROR"), driver.text("text"));
		driver.tap("negative");
		newCoupon(null);
		// Send is not ready without a photo and an item name: it takes no tap
		driver.tap("send");
		assertNull(driver.find("single_positive"));
		fillCoupon("Cake");
		driver.tap("send");
		assertEquals(res("TXT_NOTPUBLISHED_TITLE"), driver.text("title"));
		driver.tap("single_positive");
		driver.tap("negative");
		// Nothing reached the server.
		assertNull(serverFlyer());
		// The number of share requests before the attempt; a blocked share adds none.
		int shared = PhoneApps.getRequests().size();
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 1);
		assertEquals(res("TXT_CANTSHARE_TITLE"), driver.text("title"));
		driver.tap("single_positive");
		assertEquals(shared, PhoneApps.getRequests().size());
	}

	@Test
	void sharingHandsTheAppsNameAndAddressToTheShareSheet() throws Exception {
		shop(0);
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 1);
		// The last request handed to the phone apps is the share.
		String share = (String) PhoneApps.getRequests().lastElement();
		assertTrue(share.startsWith("share: "));
		assertTrue(share.contains(driver.data().getAppDetails().getName()));
		assertTrue(share.contains(driver.data().getAppDetails().getUrl()));
	}

	@Test
	void aBuyGetCouponIsSentAsItsRollersSetItAndItsEditDroppedOnlyByASecondCancelWithin5s() throws Exception {
		shop(0);
		// A new coupon closes on the first cancel.
		newCoupon("Rye loaf");
		driver.tap("cancel");
		assertNull(driver.app.dialog);
		AddCouponScreen screen = newCoupon("Rye loaf");
		driver.tap("bogo_get_but");
		// One row down on the first roller gives bogo_get 2 in the sent coupon.
		roll(screen.rollers[0], 1);
		closeRollers();
		driver.tap("item_price_but");
		roll(screen.rollers[0], 2);
		roll(screen.rollers[1], 1);
		closeRollers();
		driver.tap("valid_for_but");
		roll(screen.rollers[0], 1);
		closeRollers();
		driver.tap("quantity_but");
		// Two rows up takes the quantity from its default of 10 to 8, the limit asserted below.
		roll(screen.rollers[0], -2);
		closeRollers();
		driver.tap("theme_but");
		driver.tap("settheme2");
		// The original price is the three loaves a buyer takes, one bought plus two got: 3 x 301 =
		// 903 cents, shown as $9.03.
		assertEquals("$9.03", driver.text("orig_price"));
		assertEquals("$3.01", driver.text("curr_price"));
		long now = System.currentTimeMillis();
		sendCoupon();
		JsonObject coupon = serverFlyer();
		assertEquals(1, coupon.getInt("type", 0));
		assertEquals("Coupon on Rye loaf, come check it out!", coupon.getString("notif_title"));
		assertEquals(301L, coupon.getLong("item_price", 0L));
		assertEquals(301L, coupon.getLong("price", 0L));
		assertEquals(2, coupon.getInt("bogo_get", 0));
		assertEquals(100, coupon.getInt("discount", 0));
		assertEquals(8, coupon.getInt("limit", 0));
		assertEquals("2", coupon.getString("theme"));
		assertEquals("all", coupon.getString("pickup_branches"));
		// expire_time is within a minute of now plus two days, the one-row roll on valid_for.
		assertTrue(Math.abs(AppDataManager.parseLongField(coupon, "expire_time") - now - 2 * 86400000L) < 60000L);
		assertEquals(360, image(coupon.getString("pic")).getHeight());
		assertNotNull(image(coupon.getString("original_pic")));

		tapIn("feed_list", 2, "button2");
		assertEquals(res("TXT_ADDCOUPON_EDIT_TITLE"), driver.text("title"));
		screen = (AddCouponScreen) dialog();
		driver.tap("quantity_but");
		roll(screen.rollers[0], 1);
		closeRollers();
		LayoutItem cancel = driver.find("cancel");
		driver.tap(cancel);
		assertEquals(res("TXT_ADDCOUPON_CANCEL_NOTE"), driver.text("text"));
		// Ages the note by 5001 ms, so the next cancel falls outside the 5 s window and shows the
		// note again instead of closing.
		screen.lastNoteTime -= 5001L;
		driver.tap(cancel);
		assertNotNull(driver.app.dialog);
		// A raw touch on cancel, now within 5 s of the note, drops the edit and closes the dialog.
		drag(cancel.getX() + 10, cancel.getY() + 10, 0, 0);
		assertNull(driver.app.dialog);
		// The dropped edit left the limit at 8.
		assertEquals(8, serverFlyer().getInt("limit", 0));
		tapIn("feed_list", 2, "button2");
		screen = (AddCouponScreen) dialog();
		driver.tap("quantity_but");
		roll(screen.rollers[0], 1);
		closeRollers();
		driver.tap("send");
		// The sent edit raises the limit to 9, and the feed still holds one item, so editing added
		// no second coupon.
		assertEquals(9, serverFlyer().getInt("limit", 0));
		assertEquals(1, driver.data().getFlyers().size());
	}

	@Test
	void aDiscountCouponInYenTakesFreeAsFivePercentAndItsRollersWholeYen() throws Exception {
		Locale locale = Locale.getDefault();
		// The Japanese default locale is set only during setup, so the app takes yen; finally
		// restores the locale for the tests that follow.
		Locale.setDefault(Locale.JAPAN);
		try {
			shop(0);
		} finally {
			Locale.setDefault(locale);
		}
		newCoupon(null);
		// A 350-pixel leftward swipe across the coupon types moves to the next type, index 1, the
		// discount coupon.
		drag(400, driver.waitFor("coupons_container").getY() + 100, -350, 0);
		AddCouponScreen screen = fillCoupon("Cake");
		assertEquals(1, screen.currentIndex);
		driver.tap("item_price_but");
		roll(screen.rollers[0], 2);
		roll(screen.rollers[0], 2);
		roll(screen.rollers[1], 1);
		closeRollers();
		sendCoupon();
		JsonObject coupon = serverFlyer();
		assertEquals("JPY", coupon.getString("currency_id"));
		assertEquals(2, coupon.getInt("type", 0));
		assertEquals(5, coupon.getInt("discount", 0));
		assertEquals("5% OFF on Cake, come check it out!", coupon.getString("notif_title").trim());
		assertEquals(5L, coupon.getLong("item_price", 0L));
		// Five yen at the default 5% off is 4.75, sent as 4: whole yen, rounded down.
		assertEquals(4L, coupon.getLong("price", 0L));
		tapIn("feed_list", 2, "button2");
		screen = (AddCouponScreen) dialog();
		// The discount button inside the coupon1 container.
		driver.tap(driver.find(driver.find("coupon1"), "discount_but"));
		// Four rolls of two rows each raise the discount from 5 to 60.
		for (int i = 0; i < 4; i++) {
			roll(screen.rollers[0], 2);
		}
		closeRollers();
		driver.tap("send");
		assertEquals(60, serverFlyer().getInt("discount", 0));
		// Five yen at 60% off is 2 yen.
		assertEquals(2L, serverFlyer().getLong("price", 0L));
	}

	@Test
	void shippingOptionsAreAddedEditedDeletedAndSentWithTheCoupon() throws Exception {
		shop(0);
		// The coupon screen's content is its delivery options handler, whose rollers set the
		// shipping price.
		DeliveryOptionsHandler delivery = (DeliveryOptionsHandler) newCoupon("Cake").content;
		driver.tap("open_delivery");
		// Turns pickup off, as the "not allowed" text and the empty pickup_branches below confirm.
		driver.tap("pickup_but");
		driver.tap("add_shipping");
		driver.type("desc_edit", "Courier\n");
		driver.tap("price_but");
		// Two rows on the first roller and one on the second give a price of 201, checked on the
		// sent shipping.
		roll(delivery.rollers[0], 2);
		roll(delivery.rollers[1], 1);
		closeRollers();
		driver.tap("intl_but");
		driver.tap("accept_but");
		driver.tap("add_shipping");
		// Ok is not ready without a description
		driver.tap("accept_but");
		driver.type("desc_edit", "Pickup point\n");
		driver.tap("accept_but");
		// A new option goes first: "Pickup point" is at row 0 and the international courier at row
		// 1.
		assertEquals("Pickup point", rowText("shipping_list", 0, "text0"));
		assertEquals(res("TXT_DELIVERY_SHIPPING_INTERNATIONAL"), rowText("shipping_list", 1, "text2"));
		driver.tap(driver.find(driver.row("shipping_list", 1), "edit_shipping"));
		// Typing appends to the existing description, giving "Courier express".
		driver.type("desc_edit", " express\n");
		driver.tap("accept_but");
		// Deleting row 0 removes "Pickup point" and leaves only the courier.
		driver.tap(driver.find(driver.row("shipping_list", 0), "del_shipping"));
		driver.tap("close_delivery");
		assertTrue(driver.text("delivery_text").startsWith(res("TXT_DELIVERY_PICKUP_NOT_ALLOWED")));
		sendCoupon();
		JsonObject sent = serverFlyer();
		assertEquals("", sent.getString("pickup_branches", ""));
		assertEquals(1, sent.getList("shippings").size());
		JsonObject shipping = (JsonObject) sent.getList("shippings").get(0);
		assertEquals("Courier express", shipping.getString("desc"));
		assertEquals(201L, shipping.getLong("price", 0L));
		assertTrue(shipping.getBoolean("is_international", false));
		// A new coupon starts from the shipping options and pickup setting last sent.
		newCoupon(null);
		driver.tap("open_delivery");
		assertEquals("Courier express", rowText("shipping_list", 0, "text0"));
		assertFalse(((LayoutButtonItem) driver.find("pickup_but")).isChecked());
		// a coupon sent without shipping options has none when it is edited
		driver.tap("pickup_but");
		driver.tap(driver.find(driver.row("shipping_list", 0), "del_shipping"));
		driver.tap("close_delivery");
		fillCoupon("Bread");
		sendCoupon();
		assertEquals(0, serverFlyer().getList("shippings").size());
	}

	@Test
	void pickupAtChosenBranchesSendsTheirIds() throws Exception {
		shop(-1);
		// Tab 0 is the about page, where the about text and branches are entered.
		driver.tapRow("tabs", 0);
		Thread.sleep(1000L);
		driver.tap(driver.find(driver.row("about_list", 1), "button0"));
		driver.type("text_edit", "Fresh bread");
		driver.tap("positive");
		String[] addresses = {"12 Main Street", "40 Oak Avenue"};
		for (int i = 0; i < 2; i++) {
			tapIn("about_list", 2 + i, "add_branch_but");
			tapIn("about_list", 2 + i, "text1");
			driver.type("text_edit", addresses[i]);
			// Waits 700 ms for the list the typed address brings up, then takes its first row.
			Thread.sleep(700L);
			driver.tapRow("list", 0);
		}
		// Committing the app opens the subscribe dialog that promo answers.
		driver.tap("commit_app");
		promo(0);
		String second = driver.data().getAppDetails().getBranch(1).getBranchId();
		feedTab();
		newCoupon("Cake");
		driver.tap("open_delivery");
		assertEquals(res("TXT_DELIVERY_PICKUP_ALL_BRANCHES"), driver.text("open_branches_but"));
		driver.tap("open_branches_but");
		// Row 0 is all branches; tapping row 1, row 2 and row 1 again leaves only row 2, the
		// second branch, chosen.
		driver.tapRow("branches_list", 1);
		driver.tapRow("branches_list", 2);
		driver.tapRow("branches_list", 1);
		assertEquals("\uf096", rowText("branches_list", 0, "text0"));
		assertEquals("\uf046", rowText("branches_list", 2, "text0"));
		driver.tap("close_branches");
		assertEquals(res("TXT_DELIVERY_PICKUP_SELECT_BRANCHES"), driver.text("open_branches_but"));
		driver.tap("close_delivery");
		sendCoupon();
		// Only the second branch's id is sent.
		assertEquals(second, serverFlyer().getString("pickup_branches"));
	}

	@Test
	void salesInfoListsTheCouponsPurchases() throws Exception {
		shop(0);
		newCoupon("Sourdough");
		sendCoupon();
		String flyerId = serverFlyer().getString("flyer_id");
		File admin = driver.settings;
		driver.launch("customer", driver.data().getAppId(), NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		String custId = driver.data().getCustId();
		HttpURLConnection page = driver.payCoupon(custId, flyerId, "");
		assertTrue(page.getHeaderField("Location").startsWith("purchase://status=0&"));
		driver.relaunch(admin, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		feedTab();
		tapIn("feed_list", 2, "button3");
		assertEquals("1", driver.text("purchased_text"));
		// The default quantity of 10 less the one sale leaves 9.
		assertEquals("9", driver.text("left_text"));
		assertEquals("$1.00", driver.text("revenues_text"));
		assertEquals("$1.00", rowText("purchases_list", 0, "text2"));
		assertNotNull(rowText("purchases_list", 0, "text0"));
		assertNull(driver.row("purchases_list", 1));
		driver.tap("close");
		assertNull(driver.app.dialog);
	}

	@Test
	void promotionIsCapturedAndUploadedAsTheAppsPromoteFlyer() throws Exception {
		shop(0);
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 0);
		PromoteDialogListener dialog = (PromoteDialogListener) dialog();
		pick(new PhotoPickerCallback(dialog, StorageManager.openTempStorage("TEMP_IMAGE", 5)), dialog.photoImage);
		driver.type("promote_title", "Get our app\n");
		driver.type("promote_details", "Order ahead\u001b");
		driver.tap("send");
		later();
		Flyer promotion = driver.data().getAppDetails().getPromotion();
		// The promotion's id is the app id with _PROMOTE appended; it is kept on the app details,
		// not in the feed, so serverFlyer finds nothing.
		assertEquals(driver.data().getAppId() + "_PROMOTE", promotion.getId());
		assertEquals("Order ahead", promotion.getDetails());
		assertEquals(driver.data().getAppDetails().getPostUrl(), promotion.record.getString("post_url"));
		assertEquals(360, image(promotion.getPic()).getHeight());
		assertNull(serverFlyer());
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 0);
		assertEquals("Get our app", driver.text("promote_title"));
		assertTrue(((LayoutImageItem) driver.find("photo")).getImageId().startsWith("http"));
	}

	/**
	 * The app's alert path takes a notification opened while the app is in the background (the
	 * host opens its launch notifications in the foreground). After the resume's refresh the alert
	 * stays for an owner on trial; a subscribed owner's commit bar takes its place.
	 */
	@Test
	void purchaseAndMessageAlertsShowOnTheMainViewAndHide() throws Exception {
		// shop(14) leaves the owner on a 14-day trial, so the alert is not replaced by the commit
		// bar after the refresh.
		shop(14);
		newCoupon("Sourdough");
		sendCoupon();
		JsonObject coupon = serverFlyer();
		// The message takes the form TYPE|id|text; Opener uses the second field as the
		// notification id.
		openInBackground("PUR|" + coupon.getString("flyer_id") + "|Sourdough sold");
		LayoutContainerItem popups = (LayoutContainerItem) driver.find("bottom_popups");
		assertEquals("showalert", popups.getState());
		assertEquals("Sourdough sold", driver.text("alert_text"));
		assertEquals(coupon.getString("pic"), ((LayoutImageItem) driver.find("alert_image")).getImageId());
		driver.tap("alert_box");
		assertTrue(driver.text("coupon_label").startsWith("Sourdough"));
		driver.tap("close");
		openInBackground("MSG|c1|Hello");
		assertEquals("Hello", driver.text("alert_text"));
		driver.tap("close_alert");
		assertEquals("hidealert", popups.getState());
		openInBackground("MSG|c1|Still there?");
		// After close_alert, a later message leaves the alert hidden even once 5.3 s have passed.
		Thread.sleep(5300L);
		driver.idle();
		assertEquals("hidealert", popups.getState());
	}

	/**
	 * A28 through the host's pushes: a customer's purchase reaches the running merchant app as a
	 * notice. While the app is paused it waits unopened; the press on it that brings the window
	 * back opens it before the resume, and the alert shows on the main view. In the foreground the
	 * notice opens the sales info.
	 */
	@Test
	void aPurchasePushWaitsAsANoticeThatOpensAsTheAlertOnReturnOrAsTheSalesInfo() throws Exception {
		shop(14);
		newCoupon("Sourdough");
		sendCoupon();
		String flyerId = serverFlyer().getString("flyer_id");
		File admin = driver.settings;
		driver.launch("customer", driver.data().getAppId(), NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		String custId = driver.data().getCustId();
		FileWriter settings = new FileWriter(admin, true);
		// Appends PERMISSION_3=1 to the admin settings file before the relaunch reads it.
		settings.write("PERMISSION_3=1\n");
		settings.close();
		driver.relaunch(admin, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		later();
		AppDriver.ui(new Pause(driver.app, true));
		// getResponseCode sends the purchase and waits for its answer.
		driver.payCoupon(custId, flyerId, "").getResponseCode();
		// Twice the driver timeout, one deadline shared by both waits below.
		long end = System.currentTimeMillis() + 2 * AppDriver.TIMEOUT;
		NoticePress press = new NoticePress(driver.app, "Sourdough");
		// Polls every 100 ms on the UI thread until the notice shows and has been pressed.
		while (!press.pressed) {
			assertTrue(System.currentTimeMillis() < end, "no purchase notice");
			Thread.sleep(100L);
			AppDriver.ui(press);
		}
		// No alert was held before the press, so the alert seen after the resume comes from the
		// press.
		assertNull(press.alert);
		AppDriver.ui(new Pause(driver.app, false));
		assertEquals("Sourdough", driver.text("alert_text"));
		later();

		driver.payCoupon(custId, flyerId, "").getResponseCode();
		// In the foreground, tapping the notice by flyer id opens the sales info, whose
		// coupon_label ends the wait.
		while (driver.find("coupon_label") == null) {
			assertTrue(System.currentTimeMillis() < end, "no purchase notice");
			AppDriver.ui(new NoticeTap(flyerId));
			Thread.sleep(100L);
		}
		assertTrue(driver.text("coupon_label").startsWith("Sourdough"));
	}

	/** Pauses the app (paused true) or resumes it, as leaving its window and coming back does. */
	static class Pause implements Runnable {
		final SellApp app;
		final boolean paused;

		Pause(SellApp app, boolean paused) {
			this.app = app;
			this.paused = paused;
		}

		public void run() {
			if (paused) {
				app.onPause();
			} else {
				app.onResume();
			}
		}
	}

	/**
	 * A press on the notice of the title, as the click that brings the window back gives it;
	 * nothing happens while none shows. Keeps the alert the main view held before it (null: none).
	 */
	static class NoticePress implements Runnable {
		final SellApp app;
		final String title;
		boolean pressed;
		String alert;

		NoticePress(SellApp app, String title) {
			this.app = app;
			this.title = title;
		}

		public void run() {
			try {
				// notices is a private field of NotificationManagerImpl, read on the UI thread
				// where its Swing buttons live.
				Field field = NotificationManagerImpl.class.getDeclaredField("notices");
				field.setAccessible(true);
				Vector notices = (Vector) field.get(NotificationManagerImpl.getInstance());
				// Stops at the first match, so one run presses at most once.
				for (int i = 0; i < notices.size() && !pressed; i++) {
					AbstractButton notice = (AbstractButton) notices.elementAt(i);
					if (notice.getText().equals(title)) {
						// The held alert is read before the press, so it cannot include what the
						// press produces.
						alert = AppDriver.heldAlert(app);
						// A MOUSE_PRESSED at (5, 5) with button 1, dispatched straight to the
						// Swing button.
						notice.dispatchEvent(new MouseEvent(notice, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
						pressed = true;
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A tap on the notice of the id; nothing happens while none shows. */
	static class NoticeTap implements Runnable {
		final String id;

		NoticeTap(String id) {
			this.id = id;
		}

		public void run() {
			NotificationManagerImpl.getInstance().open(id);
		}
	}

	/** Pauses the app, shows and opens the notification as the host does, and resumes it. */
	void openInBackground(String message) throws Exception {
		AppDriver.ui(new Opener(driver.app, message));
		later();
	}

	static class Opener implements Runnable {
		final SellApp app;
		final String message;

		Opener(SellApp app, String message) {
			this.app = app;
			this.message = message;
		}

		public void run() {
			app.onPause();
			NotificationInfo info = new NotificationInfo();
			// The message must have at least two |-separated fields; the second becomes the
			// notification id.
			info.id = message.split("\\|")[1];
			info.title = message;
			// Shown and opened while paused, then resumed: the order in which the host handles a
			// notification in the background.
			NotificationManagerImpl.getInstance().show(info, message);
			NotificationManagerImpl.getInstance().open(info.id);
			app.onResume();
		}
	}
}
