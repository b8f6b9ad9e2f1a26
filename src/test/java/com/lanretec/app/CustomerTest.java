/*
 * Customer-side tests: shop() makes a merchant app through the admin build's setup screens and
 * then its data layer, and customer() starts the customer build of that app under a chosen device
 * country. The customer's feed, about tab, chat, purchases and payment are then tapped through
 * with AppDriver, reach() scrolling items onto the screen before they are tapped. adminSend posts
 * commands the way the merchant's build does, so the shop can be changed or the offer deleted
 * while the customer is mid-flow. The default locale is saved before each test and restored after,
 * because shop() and customer() change it.
 */
package com.lanretec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.DisplayProbe;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutRichTextItem;
import com.lanretec.framework.ui.layout.Rect;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;
import com.lanretec.resource.ResourceMap;
import com.lanretec.stubs.PhoneApps;
import com.lanretec.stubs.StubServer;

/**
 * The customer's jobs (C1-C8) through the program against the server replacement: the merchant
 * makes the shop in the admin build (its setup screens, then its data layer as its screens
 * would), and the customer build of that app is tapped through; then the rules and error paths
 * the jobs rest on. Feed rows: 0 the header, 1 the coupon (the newest), 2 the flyer.
 */
class CustomerTest {
	static final String[] NO_ARGS = new String[0];
	/**
	 * One day in milliseconds, used for offer expiry and the promo code.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	AppDriver driver;
	Locale locale;
	String appId;
	String adminId;
	String custId;

	@BeforeEach
	void start() throws Exception {
		locale = Locale.getDefault();
		driver = new AppDriver();
	}

	@AfterEach
	void end() throws Exception {
		driver.stop();
		Locale.setDefault(locale);
	}

	/**
	 * The merchant, in Israel, makes the shop through the setup screens; the about text and a
	 * branch are committed, the trial taken with a promo code and the app submitted; then a flyer
	 * and a coupon with the pickup branches and shipping options (ship entries, comma-separated).
	 */
	void shop(String pickup, String shippings) throws Exception {
		// The default locale is set before the launch so the admin build starts in this country.
		Locale.setDefault(new Locale("en", "IL"));
		driver.launch("admin", null, NO_ARGS);
		driver.tap("fblogin");
		driver.tapRow("pages_list", 0);
		driver.type("email_edit", "dana@example.com");
		driver.tap("start");
		driver.waitForScreen(SellApp.STATE_MAIN);
		AppDataManager data = driver.data();
		appId = data.getAppId();
		adminId = FeatureFlags.getString("ADMIN_ID", null);
		data.getAppDetails().setAboutText("Fresh bread. See http://bakery.example.com");
		data.getAppDetails().addBranch();
		data.getAppDetails().getBranch(0).setLocation("12 Herzl St, Tel Aviv", 32.06f, 34.77f);
		data.getAppDetails().getBranch(0).addPhone("03-5551234");
		// The promo code expires a day from now, so it is still valid when it is used below.
		driver.server.getStore().addPromoCode("TRIAL", "Trial", 30, System.currentTimeMillis() + DAY);
		data.usePromoCode("TRIAL", null);
		driver.idle();
		// Submitted after the promo code is used; the assertion at the end expects status 3 from
		// this sequence.
		data.submitApp(null);
		driver.idle();
		// The flyer is added before the coupon, so the coupon is the newest offer (feed row 1) and
		// the flyer row 2.
		data.addUpdateFlyer(null, "Rye on Fridays", "Order ahead: call 03-5551234", null, png(), true, null);
		driver.idle();
		data.addUpdateCoupon(null, 2, "Olive bread", "Olive bread", 2000L, 1500L, 0, 0, 25, System.currentTimeMillis() + DAY, 5,
				"0", null, png(), false, pickup, (JsonArray) JsonParser.parse("[" + shippings + "]"), null);
		driver.idle();
		assertEquals(3, data.getAppDetails().getStatus());
	}

	static String ship(String desc, int price, boolean abroad) {
		// For example, ship("Courier", 500, false) gives
		// {"desc":"Courier","price":500,"is_international":false}.
		return "{\"desc\":\"" + desc + "\",\"price\":" + price + ",\"is_international\":" + abroad + "}";
	}

	/** The customer build of the shop's app on a device of the country, at its main screen. */
	void customer(String country) throws Exception {
		// The locale's country is the device country; under "US" the delivery tests see only
		// entries flagged international.
		Locale.setDefault(new Locale("en", country));
		driver.launch("customer", appId, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		custId = driver.data().getCustId();
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40 by 30 picture serves as the offer image.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	AppBuilderView view() {
		return (AppBuilderView) driver.app.getCurrentScreen().getView();
	}

	/** The offer of the feed row. */
	Flyer offer(int row) {
		// Feed row 0 is the header, so row r is offer r - 1 of the list.
		return (Flyer) driver.data().getFlyers().elementAt(row - 1);
	}

	/** Taps the tab; its page slides in after half a second. */
	void tab(int tab) throws Exception {
		driver.tapRow("tabs", tab);
		// 800 ms covers the half-second slide, which idle() does not wait for.
		Thread.sleep(800L);
		driver.idle();
	}

	/** The item of the name in the row of the list, brought onto the screen by scrolling the list with a finger. */
	LayoutItem reach(String list, int row, String name) throws Exception {
		for (int i = 0; i < 12; i++) {
			LayoutItem item = driver.find(driver.row(list, row), name);
			int y = item == null ? 2000 : item.getY();
			// An item counts as reachable once its top is at least 120 and its bottom fits the
			// screen.
			if (y >= 120 && y + item.getHeight() <= Display.screenHeight) {
				return item;
			}
			// The drag is 400 - y clamped to ±400: an item at y 900 gives -400, dragged up from
			// 650; one at y 50 gives 350, dragged down from 250. After 12 drags the method gives
			// up.
			int dy = Math.max(-400, Math.min(400, 400 - y));
			driver.drag(240, dy < 0 ? 650 : 250, 0, dy);
		}
		throw new AssertionError(name + " of row " + row + " of " + list + " cannot be reached");
	}

	String textIn(String list, int row, String name) throws Exception {
		return DisplayProbe.text(driver.find(driver.row(list, row), name));
	}

	/** Taps the first link of the rich text, where it was painted. */
	void tapLink(LayoutItem rich) throws Exception {
		Field links = LayoutRichTextItem.class.getDeclaredField("links");
		links.setAccessible(true);
		// links is private, reached by reflection; the first element of its first entry is the
		// link's painted area relative to the item, and its centre is tapped in screen
		// coordinates.
		Rect area = (Rect) ((Object[]) ((Vector) links.get(rich)).elementAt(0))[0];
		driver.tapAt(rich.getX() + (area.left + area.right) / 2, rich.getY() + (area.top + area.bottom) / 2);
	}

	static String res(String key) {
		return ResourceMap.getString(key);
	}

	static String lastPhoneApp() {
		// The stub records each request to open a phone app; the last one is what the latest tap
		// opened.
		return (String) PhoneApps.getRequests().lastElement();
	}

	/** A command sent as the merchant's build sends it (key and value added to the request); returns the reply. */
	JsonObject adminSend(String command, JsonObject request, String key, String value) throws Exception {
		request.put("app_id", appId);
		request.put("admin_id", adminId);
		request.put(key, value);
		HttpURLConnection api = (HttpURLConnection) new URL(driver.server.getUrl() + "/api/" + command).openConnection();
		api.setDoOutput(true);
		api.getOutputStream().write(request.toString().getBytes("UTF-8"));
		// The reply must carry result 0; the command name is the assertion's message when it does
		// not.
		JsonObject reply = (JsonObject) JsonParser.parse(new String(api.getInputStream().readAllBytes(), "UTF-8"));
		assertEquals(0, reply.getInt("result", -1), command);
		return reply;
	}

	/** The merchant posts the coupon of row 1 again, for sale, at the price, pickup and shipping (null: as it was). */
	void repost(long price, String pickup, String shippings) throws Exception {
		JsonObject coupon = (JsonObject) offer(1).record.copy();
		// A fresh expiry a day ahead, since the stored record's expiry may be any earlier value.
		coupon.put("expire_time", System.currentTimeMillis() + DAY);
		coupon.put("price", price);
		if (shippings != null) {
			coupon.put("shippings", (JsonArray) JsonParser.parse("[" + shippings + "]"));
		}
		adminSend("add_update_coupon", coupon, "pickup_branches", pickup);
	}

	/** Buy on the feed row, then the first payment option: the payment page shows (no shipping chosen). */
	void openPaymentPage(int row) throws Exception {
		driver.tap(reach("feed_list", row, "button4"));
		driver.tap("pay0");
		assertNotNull(driver.find("close_web"));
	}

	/** The test pays for the coupon, the customer buys it and closes the coupon shown; returns the purchase id. */
	String bought() throws Exception {
		tab(1);
		// The payment is registered on the server first, so submitting the page finds the purchase
		// paid.
		driver.server.getPayments().payPurchase(custId, offer(1).getId());
		openPaymentPage(1);
		driver.submitForm();
		assertEquals(SellApp.couponLabel(offer(1)), driver.text("title"));
		assertNull(driver.find("redeem_but"));
		driver.tap("single_negative");
		return ((Purchase) driver.data().getUnusedPurchases().elementAt(0)).getPurchaseId();
	}

	@Test
	void browsingShowsTheAboutTabAndTheFeedAndCountsEachFlyerOpenedOnce() throws Exception {
		shop("all", "");
		customer("IL");
		assertEquals("12 Herzl St, Tel Aviv", textIn("about_list", 2, "text1"));
		assertEquals("03-5551234", textIn("about_list", 2, "text2"));
		assertNotNull(reach("about_list", 3, "terms_text"));
		// A 320-pixel left swipe moves to the feed tab; the loop then allows up to 3 s for the
		// slide.
		driver.drag(400, 500, -320, 0);
		for (int i = 0; i < 30 && view().state.tab != 1; i++) {
			Thread.sleep(100L);
		}
		assertEquals(1, view().state.tab);
		// In view for 3 s, the offers count as opened.
		for (int i = 0; i < 80 && !offer(1).isOpened(); i++) {
			Thread.sleep(100L);
		}
		driver.idle();
		assertEquals(1, offer(1).getOpenedCount());
		assertEquals(offer(1).getPic(), ((LayoutImageItem) driver.find(driver.row("feed_list", 1), "icon0")).getImageId());
		driver.relaunch(NO_ARGS);
		tab(1);
		Thread.sleep(3500L);
		driver.idle();
		assertEquals(1, offer(1).getOpenedCount());
	}

	@Test
	void aLikeIsCountedOnceAndUndoneWhenTheServerRefusesIt() throws Exception {
		shop("all", "");
		customer("IL");
		tab(1);
		driver.tap(reach("feed_list", 2, "button0"));
		assertEquals("1", textIn("feed_list", 2, "text1"));
		// A second tap does not raise the count from 1.
		driver.tap(reach("feed_list", 2, "button0"));
		assertEquals("1", textIn("feed_list", 2, "text1"));
		driver.relaunch(NO_ARGS);
		assertEquals(1, offer(2).getLikedCount());
		assertTrue(offer(2).isLiked());
		tab(1);
		// The server comes back without its data: the coupon is not known (-2).
		int port = driver.server.getPort();
		driver.server.stop();
		// A new, empty server on the same port does not know the coupon, so the like fails; the
		// count returns to 0 and the id is not saved in LIKED_FLYERS.
		StubServer empty = StubServer.start(port);
		try {
			driver.tap(reach("feed_list", 1, "button0"));
		} finally {
			empty.stop();
		}
		assertEquals("0", textIn("feed_list", 1, "text1"));
		assertFalse(FeatureFlags.getString("LIKED_FLYERS", "{}").contains(offer(1).getId()));
	}

	@Test
	void aFlyersLinkDetailsAndTheLinksInTextsOpenThePhonesApps() throws Exception {
		shop("all", "");
		customer("IL");
		// Row 1 of the about list holds the about text, whose link opens the browser.
		tapLink(reach("about_list", 1, "html0"));
		assertEquals("browser: http://bakery.example.com", lastPhoneApp());
		tab(1);
		// The flyer was posted on the shop's Facebook page: its picture opens the post.
		driver.tap(reach("feed_list", 2, "icon0"));
		assertEquals("browser: " + driver.server.getUrl() + "/signin/post?id=pg-300001_1", lastPhoneApp());
		tapLink(reach("feed_list", 2, "html0"));
		assertEquals("dialer: 03-5551234 (flags 0)", lastPhoneApp());

		// The flyer's details open as rich text, which close_web removes.
		driver.tap(reach("feed_list", 2, "more_details"));
		assertEquals("Order ahead: call 03-5551234", driver.text("rich_text"));
		driver.tap("close_web");
		assertNull(driver.find("rich_text"));
		// A coupon has no details: its more-details tap opens nothing.
		driver.tap(reach("feed_list", 1, "more_details"));
		assertNull(driver.find("rich_text"));
	}

	@Test
	void aBranchsMapCallAndMessageButtons() throws Exception {
		shop("all", "");
		customer("IL");
		// The branch icon opens maps with latitude, longitude and address; the phone text opens
		// the dialer; button4 opens the private chat on tab 2.
		driver.tap(reach("about_list", 2, "icon0"));
		assertEquals("maps: 32.06,34.77 12 Herzl St, Tel Aviv", lastPhoneApp());
		driver.tap(reach("about_list", 2, "text2"));
		assertEquals("dialer: 03-5551234 (flags 0)", lastPhoneApp());
		driver.tap(reach("about_list", 2, "button4"));
		assertEquals(2, view().state.tab);
		assertTrue(((LayoutButtonItem) driver.find("chat_private")).isSelected());
	}

	@Test
	void sendingAMessageAsksToSignInFirst() throws Exception {
		shop("all", "");
		customer("IL");
		tab(2);
		driver.type("chat_edit", "Is there rye today?");
		driver.tap("chat_send");
		assertEquals(res("TXT_LOGIN_TITLE"), driver.text("title"));
		driver.tap("twlogin");
		// Polls up to 5 s (100 × 50 ms) for sign-in to complete.
		for (int i = 0; i < 100 && !driver.data().isLoggedIn(true); i++) {
			Thread.sleep(50L);
		}
		driver.idle();
		assertTrue(driver.data().isLoggedIn(true));
		assertNull(driver.find("twlogin"));
		// The text typed before signing in is sent once sign-in completes and is the newest public
		// message.
		assertEquals("Is there rye today?", ((Message) driver.data().getPublicMessages().lastElement()).getText());
	}

	@Test
	void buyingACouponEndsUnpaidUntilTheTestPaysThenShowsIt() throws Exception {
		shop("all", "");
		customer("IL");
		tab(1);
		openPaymentPage(1);
		// Unpaid, the submit ends with the timeout error; nothing is bought and the purchases
		// button stays hidden.
		driver.submitForm();
		assertEquals(res("TXT_PURCHASE_TIMEOUT_ERROR"), driver.text("text"));
		driver.tap("positive");
		assertEquals(0, driver.data().getUnusedPurchases().size());
		assertNull(driver.find("purchases_but"));

		bought();
		assertNotNull(driver.find("purchases_but"));
		assertEquals("1", driver.text("purchases_badge_text"));
	}

	@Test
	void aShippedPurchaseAsksForTheAddressAndSavesIt() throws Exception {
		shop("all", ship("Courier", 500, false));
		customer("IL");
		tab(1);
		driver.tap(reach("feed_list", 1, "button4"));
		driver.tapRow("delivery_list", 1);
		// Delivery row 1 is the courier; 1500 plus 500 shipping gives a total ending "20.00".
		assertTrue(driver.text("text").endsWith("20.00"));
		driver.tap("pay0");
		assertEquals(res("TXT_ADDRESS_TITLE"), driver.text("title"));
		driver.tap("positive");
		// An empty address form is refused with the required-field error.
		assertEquals(res("TXT_ADDRESS_ERROR_REQUIRED_FIELD"), driver.text("error"));
		String[] fields = {"name", "Noa Levi", "address1", "5 Dizengoff St", "city", "Tel Aviv", "phone", "050-1234567", "email", "noa@example.com"};
		for (int i = 0; i < fields.length; i += 2) {
			driver.type(fields[i] + "_text", fields[i + 1]);
		}
		driver.tap("positive");
		assertNotNull(driver.find("close_web"));
		// The country is taken from the device locale, and get_customer shows the address was
		// saved on the server too.
		assertEquals("IL", driver.data().getAddress().record.getString("country"));
		JsonObject customer = adminSend("get_customer", new JsonObject(), "other_cust_id", custId).getObject("customer");
		assertEquals("5 Dizengoff St", customer.getObject("address").getString("address1"));
	}

	@Test
	void myCouponsAndRedeemWithTwoTaps() throws Exception {
		shop("all", "");
		customer("IL");
		String purchaseId = bought();
		driver.tap("purchases_but");
		driver.tap("used_purchases_but");
		assertNull(driver.row("purchases_list", 0));
		driver.tap("unused_purchases_but");
		driver.tapRow("purchases_list", 0);
		driver.tap("redeem_but");
		// The first redeem tap only shows the confirmation, so no message exists yet.
		assertEquals(res("TXT_COUPON_DIALOG_CONFIRM"), driver.text("text2"));
		assertEquals(0, driver.data().getPrivateMessages().size());
		driver.tap("redeem_but");
		// The second tap sends the request into the private chat, moves to tab 2 and closes the
		// purchases panel.
		assertEquals(2, view().state.tab);
		assertFalse("purchaseson".equals(view().rootContainer.getState()));
		assertEquals(purchaseId, ((Message) driver.data().getPrivateMessages().lastElement()).getPurchaseId());
	}

	@Test
	void redeemingACouponTheShopRedeemedMeanwhileTellsSo() throws Exception {
		shop("all", "");
		customer("IL");
		// The shop redeems the purchase by command before the customer asks, so the customer's
		// request is refused and no message is sent.
		adminSend("redeem_coupon", new JsonObject(), "purchase_id", bought());
		driver.tap("purchases_but");
		driver.tapRow("purchases_list", 0);
		driver.tap("redeem_but");
		driver.tap("redeem_but");
		assertEquals(res("TXT_COUPON_REQUEST_ALREADY_REDEEM_ERROR"), driver.text("text"));
		assertEquals(0, driver.data().getPrivateMessages().size());
	}

	@Test
	void deliveryChoicesAreFilteredByTheDevicesCountryAndThePickupBranches() throws Exception {
		shop("all", ship("Courier", 500, false) + "," + ship("Airmail", 2500, true));
		customer("IL");
		tab(1);
		driver.tap(reach("feed_list", 1, "button4"));
		// In Israel the pickup row and the home courier show, and the international airmail does
		// not.
		assertEquals(res("TXT_DELIVERY_PICKUP_ALLOWED"), textIn("delivery_list", 0, "text1"));
		assertTrue(textIn("delivery_list", 1, "text1").startsWith("Courier"));
		assertNull(driver.row("delivery_list", 2));

		customer("US");
		tab(1);
		driver.tap(reach("feed_list", 1, "button4"));
		assertTrue(textIn("delivery_list", 0, "text1").startsWith("Airmail"));
		assertNull(driver.row("delivery_list", 1));
		// Abroad only airmail shows; 1500 plus 2500 gives a total ending "40.00".
		assertTrue(driver.text("text").endsWith("40.00"));
		// Abroad the country must be picked on the roller, even with all the fields written.
		driver.tap("pay0");
		String[] fields = {"name", "address1", "city", "phone", "email"};
		for (int i = 0; i < fields.length; i++) {
			driver.type(fields[i] + "_text", "x");
		}
		driver.tap("positive");
		assertEquals(res("TXT_ADDRESS_ERROR_REQUIRED_FIELD"), driver.text("error"));
		assertNull(driver.find("close_web"));

		// Shipping only at home and no pickup: abroad there is nothing to pay for.
		repost(1500L, "", ship("Courier", 500, false));
		customer("IL");
		tab(1);
		driver.tap(reach("feed_list", 1, "button4"));
		assertEquals(res("TXT_PAYMENT_NO_PICKUP"), driver.text("text2"));
		assertTrue(textIn("delivery_list", 0, "text1").startsWith("Courier"));
		customer("US");
		tab(1);
		driver.tap(reach("feed_list", 1, "button4"));
		assertEquals(res("TXT_PAYMENT_NO_INTERNATIONAL"), driver.text("text"));
		assertNull(driver.find("pay0"));
	}

	@Test
	void eachPaymentStatusIsHandledAsTheCodeSays() throws Exception {
		shop("all", "");
		customer("IL");
		tab(1);
		String flyerId = offer(1).getId();
		// -19, not paid: "try again" opens the payment options again.
		openPaymentPage(1);
		driver.submitForm();
		driver.tap("negative");
		assertNotNull(driver.find("pay0"));
		driver.tap("single_negative");
		// -16, the offer went before it was paid.
		openPaymentPage(1);
		// Deleting the offer before submitting gives the expired message with only one button.
		adminSend("delete_flyer", new JsonObject(), "flyer_id", flyerId);
		driver.submitForm();
		assertEquals(res("TXT_PURCHASE_EXPIRED"), driver.text("text"));
		assertNull(driver.find("negative"));
		driver.tap("single_positive");
		// -18, paid while the offer went: contact us names the customer.
		repost(1500L, "all", null);
		openPaymentPage(1);
		// Paid, then deleted before submit: the success-error dialog's contact button opens an app
		// whose request names code 1003 and the customer id.
		driver.server.getPayments().payPurchase(custId, flyerId);
		adminSend("delete_flyer", new JsonObject(), "flyer_id", flyerId);
		driver.submitForm();
		assertEquals(res("TXT_PURCHASE_SUCCESS_ERROR"), driver.text("text"));
		driver.tap("negative");
		assertTrue(lastPhoneApp().contains("code 1003 for customer " + custId), lastPhoneApp());
		// The offer changed after it was shown: the check before paying stops it.
		repost(900L, "all", null);
		driver.tap(reach("feed_list", 1, "button4"));
		driver.tap("pay0");
		assertEquals(res("TXT_PURCHASE_EXPIRED"), driver.text("text"));
		assertNull(driver.find("close_web"));
	}
}
