/*
 * End-to-end tests of chat and notification handling. Each test builds a merchant app through the
 * admin build's setup screens, starts the customer build of it, and drives both through AppDriver
 * against the test server, switching installs by relaunching with each build's saved settings
 * file. Helpers either tap the UI (tab, send, tapInRow) or act as another device by POSTing JSON
 * to the server (post, write). Assertions then read rows, screens, purchase statuses and the
 * server's pending notification queues. Opener runs on the UI thread to replay how the host shows
 * and then opens a notification, pausing and resuming the app around it for the background case.
 * Most tests must call shopAndCustomer first, because appId, adminId, custId and both settings
 * files are set only there.
 */
package com.lanretec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanretec.framework.ui.NotificationInfo;
import com.lanretec.framework.ui.impl.NotificationManagerImpl;
import com.lanretec.framework.ui.layout.DisplayProbe;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutListItem;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * The chat (the customer's rooms, the merchant's inbox, private chat and redeem requests),
 * notifications opened and launch commands, run through the program against the server
 * replacement: the jobs C9, A26, A27, N1 to N3, then the rules they rest on.
 */
class ChatNotificationTest {
	/**
	 * Shared empty argument array for launches and relaunches that carry no launch command.
	 */
	static final String[] NO_ARGS = new String[0];

	/**
	 * A fresh driver per test, stopped in end(), so no app or server state carries from one test
	 * to the next.
	 */
	AppDriver driver;
	/**
	 * Settings files of the two installs, captured right after each build's first launch; relaunch
	 * with one of them switches between the merchant's and the customer's app.
	 */
	File admin;
	File customer;
	/**
	 * Read from the data layer in shopAndCustomer and null until it has run, so write(), pending()
	 * and the launch commands built from them need it first.
	 */
	String appId;
	String adminId;
	String custId;

	@BeforeEach
	void start() throws Exception {
		driver = new AppDriver();
	}

	@AfterEach
	void end() throws Exception {
		driver.stop();
	}

	/** The merchant makes the app through the setup screens; a customer of it starts once. */
	void shopAndCustomer() throws Exception {
		// Launched with no app id, the admin build shows the setup screens; the taps that follow
		// sign in, pick the first page, enter the email and start, and only then does the data
		// layer hold an app id.
		driver.launch("admin", null, NO_ARGS);
		driver.tap("fblogin");
		driver.tapRow("pages_list", 0);
		driver.type("email_edit", "dana@example.com");
		driver.tap("start");
		driver.tap("single_positive");
		appId = driver.data().getAppId();
		adminId = driver.data().adminId;
		// driver.settings belongs to the build launched last, so it must be read before the next
		// launch replaces it.
		admin = driver.settings;
		driver.launch("customer", appId, NO_ARGS);
		// Waiting for the main screen makes sure the customer id has been assigned before it is
		// read.
		driver.waitForScreen(SellApp.STATE_MAIN);
		custId = driver.data().getCustId();
		customer = driver.settings;
	}

	/** The merchant's app started again, past the "not submitted" popup, on the inbox tab. */
	void merchantInbox() throws Exception {
		driver.relaunch(admin, NO_ARGS);
		// Each tap targets the dialog showing at that moment, so these two must stay in this
		// order.
		driver.tap("single_positive");
		driver.tap("negative");
		// Tab 2 of the admin build holds the chat inbox that the merchant tests read.
		tab(2);
	}

	/** Taps the tab; the pages slide for 500 ms, which idle() does not see. */
	void tab(int tab) throws Exception {
		driver.tapRow("tabs", tab);
		// One second, twice the slide, because idle() returns while the pages still move and a tap
		// made earlier could land on the old page.
		Thread.sleep(1000L);
		driver.idle();
	}

	int tab() throws Exception {
		// waitFor returns the tab list once it shows; its selected index is the current tab, for
		// example 2 after a private-chat button has switched to the chat page.
		return ((LayoutListItem) driver.waitFor("tabs")).getSelectedIndex();
	}

	int screen() {
		return driver.app.getCurrentScreen().getId();
	}

	/** Writes the text into the chat and sends it. */
	void send(String text) throws Exception {
		driver.type("chat_edit", text);
		driver.tap("chat_send");
	}

	/** The text the item of the name shows in the row of the list; null when it does not show. */
	String rowText(String list, int row, String name) throws Exception {
		// The row is looked up first and the item inside it, so items of the same name in other
		// rows are never matched.
		return DisplayProbe.text(driver.find(driver.row(list, row), name));
	}

	void tapInRow(String list, int row, String name) throws Exception {
		driver.tap(driver.find(driver.row(list, row), name));
	}

	/** POSTs the body to the server replacement as a browser or another device would. */
	HttpURLConnection post(String path, String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(driver.server.getUrl() + path).openConnection();
		// A redirect reply then comes back as it is, with its status and Location header, rather
		// than being followed.
		http.setInstanceFollowRedirects(false);
		http.setDoOutput(true);
		// Only the body is written here; the request completes when the caller reads the reply, as
		// write() does with getResponseCode.
		http.getOutputStream().write(body.getBytes("UTF-8"));
		return http;
	}

	/** The merchant (owner) or the customer writes in the room from another device. */
	void write(boolean owner, String threadId, String text) throws Exception {
		JsonObject request = new JsonObject();
		request.put("app_id", appId);
		// Callers pass custId as the thread id for the customer's private room and null for the
		// public room, which is how write(true, null, "Heard") ends up as "MSG||Heard".
		request.put(owner ? "admin_id" : "cust_id", owner ? adminId : custId);
		request.put("thread_id", threadId);
		// A new id for every call, so two writes of the same text are never taken for one message.
		request.put("message_id", "m" + System.nanoTime());
		request.put("message", text);
		assertEquals(200, post("/api/send_message", request.toString()).getResponseCode());
	}

	/** The merchant adds a coupon; the test pays the customer's purchase (shipped with shipping). */
	String buyCoupon(String shipping) throws Exception {
		driver.relaunch(admin, NO_ARGS);
		// The coupon is added through the data layer rather than its screens, expiring 86400000 ms
		// (one day) from now.
		driver.data().addUpdateCoupon(null, 1, "Half price", "Sourdough", 2000L, 1000L, 0, 0, 50,
				System.currentTimeMillis() + 86400000L, 20, "0", null, null, false, "all", new JsonArray(), null);
		driver.idle();
		// The first offer in the list is taken as the coupon just added.
		String flyerId = ((Flyer) driver.data().getFlyers().elementAt(0)).getId();
		// With shipping, a price of 500 and the description are appended to the payment query; the
		// reply is a redirect whose Location carries the status and the purchase id.
		String location = driver.payCoupon(custId, flyerId, shipping != null ? "&shipping_price=500&shipping_desc=" + shipping : "")
				.getHeaderField("Location");
		assertTrue(location.startsWith("purchase://status=0&"), location);
		// The offset 12 is the length of "purchase_id=", so a Location ending "…&purchase_id=p7"
		// yields "p7"; the id must be the last parameter.
		return location.substring(location.indexOf("purchase_id=") + 12);
	}

	/** The customer asks to redeem the purchase in the coupon dialog (redeem twice). */
	void requestRedeem() throws Exception {
		driver.relaunch(customer, NO_ARGS);
		driver.tap("purchases_but");
		driver.tapRow("purchases_list", 0);
		// The first tap asks for confirmation; the second sends the request into the private chat.
		driver.tap("redeem_but");
		driver.tap("redeem_but");
	}

	String pending(String userId) {
		// The server's queue rendered as a list, for example "[]" when empty or "[RED|p7|text]"
		// for one entry.
		return driver.server.getStore().pendingNotifications(userId).toString();
	}

	/**
	 * Opens the notification in the running app as the host does (shown, then opened); in the
	 * background the app is paused before and resumed after. Returns the text of the alert the
	 * main screen shows then (before a resume may replace it), else null. "again|id" opens the
	 * notification of the id once more without showing it.
	 */
	String open(String message, boolean foreground) throws Exception {
		// Messages have the form "TYPE|id|text"; "MSG||Heard" carries an empty id and "again|c1"
		// carries "c1".
		Opener opener = new Opener(driver.app, message, foreground);
		// Showing and opening run through AppDriver.ui on the UI thread; idle() then lets the app
		// finish whatever screen change the opening started.
		AppDriver.ui(opener);
		driver.idle();
		return opener.alert;
	}

	static class Opener implements Runnable {
		final SellApp app;
		final String message;
		final boolean foreground;
		/**
		 * Set by run() and read by open() after the UI thread has finished it.
		 */
		String alert;

		Opener(SellApp app, String message, boolean foreground) {
			this.app = app;
			this.message = message;
			this.foreground = foreground;
		}

		public void run() {
			if (!foreground) {
				// Pausing first makes the app handle the open as if it happened in the background.
				app.onPause();
			}
			NotificationInfo info = new NotificationInfo();
			// The second field is the notification id; a message with no '|' at all has no such
			// field.
			info.id = message.split("\\|")[1];
			info.title = message;
			if (!message.startsWith("again")) {
				// The whole message goes in as the payload; the "again" form skips showing, so
				// only the open of an id already shown is replayed.
				NotificationManagerImpl.getInstance().show(info, message);
			}
			NotificationManagerImpl.getInstance().open(info.id);
			// Read between the open and onResume, the only point at which the alert shown for the
			// notification is still in place.
			alert = AppDriver.heldAlert(app);
			if (!foreground) {
				app.onResume();
			}
		}
	}

	// The jobs

	@Test
	void customerChatsInThePublicRoomAndPrivatelyWithTheShop() throws Exception {
		shopAndCustomer();
		driver.relaunch(admin, NO_ARGS);
		// The added branch gives the about list a branch row (row 1), whose button4 opens the
		// private chat later in the test.
		driver.data().getAppDetails().addBranch();
		driver.data().modifyApp(null);
		driver.idle();
		driver.relaunch(customer, NO_ARGS);
		tab(2);
		assertEquals("AppSell, public chat room", driver.text("chat_title"));
		send("Any bread left?");
		// A send while signed out asks for sign-in; signing in here lets the held message go out,
		// which waitFor then sees.
		driver.tap("twlogin");
		driver.waitFor("chat_msg_own");
		assertEquals("Any bread left?", rowText("chat_list", 0, "text1"));
		tab(0);
		// The branch row's message button switches to the chat tab with the private room selected.
		tapInRow("about_list", 1, "button4");
		assertEquals(2, tab());
		assertEquals("AppSell, private", driver.text("chat_title"));
		send("A private question");
		send("Sent by mistake");
		// The newest message is row 0, so this deletes "Sent by mistake" and leaves only the first
		// message.
		driver.tapRow("chat_list", 0);
		driver.tap("positive");
		assertEquals("A private question", rowText("chat_list", 0, "text1"));
		assertNull(driver.row("chat_list", 1));
	}

	@Test
	void merchantAnswersInThePrivateChatAndBlocksTheCustomer() throws Exception {
		shopAndCustomer();
		tab(2);
		driver.tap("chat_private");
		send("Open on Sunday?");
		driver.tap("twlogin");
		driver.waitFor("chat_msg_own");
		merchantInbox();
		assertEquals("Lee Morgan", rowText("chat_inbox", 1, "text0"));
		assertEquals("Open on Sunday?", rowText("chat_inbox", 1, "text1"));
		driver.tapRow("chat_inbox", 1);
		assertEquals("Lee Morgan, private", driver.text("chat_title"));
		send("Yes, till noon");
		assertEquals("Yes, till noon", rowText("chat_list", 0, "text1"));
		// The reply sits at row 0, so row 1 is the customer's message; its menu's second entry
		// blocks the sender.
		driver.tapRow("chat_list", 1);
		driver.tapRow("list", 1);
		assertEquals("This will block this customer from sending messages on the public chat.\nAre you sure?", driver.text("text"));
		driver.tap("positive");

		driver.relaunch(customer, NO_ARGS);
		tab(2);
		driver.tap("chat_private");
		assertEquals("Yes, till noon", rowText("chat_list", 0, "text1"));
		send("Why?");
		// The blocked customer's message is refused with this dialog and never added, so the list
		// still shows only the reply.
		assertEquals("You were blocked from this chat by the admin for inappropriate language", driver.text("text"));
		driver.tap("single_negative");
		assertEquals("Yes, till noon", rowText("chat_list", 0, "text1"));

		// A MSG launch command with the customer's id opens the merchant straight into that
		// private chat.
		driver.relaunch(admin, new String[] {"MSG|" + custId + "|Why?"});
		assertEquals("Lee Morgan, private", driver.text("chat_title"));
		driver.tapRow("chat_list", 1);
		// The block entry now shows a different mark; tapping it again lifts the block.
		assertEquals("\uF046", rowText("list", 1, "text1"));
		driver.tapRow("list", 1);
		assertFalse(driver.data().isBlocked(custId));
	}

	@Test
	void merchantAcceptsARedeemRequestAndTheCustomerIsTold() throws Exception {
		shopAndCustomer();
		String purchaseId = buyCoupon(null);
		requestRedeem();
		// A REQ launch command opens the customer's thread with the request at row 0; button0
		// accepts and button1 rejects.
		driver.relaunch(admin, new String[] {"REQ|" + custId + "|Lee Morgan wants to redeem a Sourdough coupon"});
		assertEquals("Wants to redeem this Sourdough coupon", rowText("chat_list", 0, "text1"));
		assertEquals("Reject", rowText("chat_list", 0, "button1"));
		tapInRow("chat_list", 0, "button0");
		driver.tap("positive");
		// Once accepted, the status text takes the buttons' place and the server queues a RED
		// notification carrying the purchase id for the customer.
		assertEquals("Redeemed Now", rowText("chat_list", 0, "text3"));
		assertNull(driver.find(driver.row("chat_list", 0), "button0"));
		assertEquals("[RED|" + purchaseId + "|Your coupon of Sourdough is redeemed]", pending(custId));
		driver.tap("back");
		driver.waitForScreen(SellApp.STATE_MAIN);

		driver.relaunch(customer, new String[] {"RED|" + purchaseId + "|Your coupon of Sourdough is redeemed"});
		// The RED command lands the customer on the chat tab and sets the purchase to status 3.
		assertEquals(2, tab());
		assertEquals(3, driver.data().getPurchase(purchaseId).getStatus());
	}

	@Test
	void launchCommandsRestartAndApproveOnlyInMarketingModeAndOtherArgumentsAreIgnored() throws Exception {
		// Before an app exists, the launch command is not acted on: the setup screens show on the
		// extra screen.
		driver.launch("admin", null, new String[] {"MSG|c1|Hello"});
		driver.waitFor("fblogin");
		assertEquals(SellApp.STATE_EXTRA, screen());
		shopAndCustomer();
		// A restart command wrapped in an encoded target_url is handled, then the arguments are
		// cleared and the app comes back to its main screen.
		driver.relaunch(admin, new String[] {"appsell://open?target_url=" + URLEncoder.encode("http://x/y?command=restart", "UTF-8")});
		assertNull(driver.app.getArguments());
		driver.waitForScreen(SellApp.STATE_MAIN);
		// Approving for another app id changes neither the app id nor the disabled submit button.
		driver.relaunch(admin, new String[] {"appsell://open?command=approve&app_id=other"});
		driver.waitForScreen(SellApp.STATE_MAIN);
		assertEquals(appId, driver.data().getAppId());
		assertFalse(((MainScreenParams) driver.app.getScreenParams()).submitEnabled);
		// A bare "MSG" with no fields is dropped and cleared like any other unusable argument.
		driver.relaunch(admin, new String[] {"MSG"});
		driver.waitForScreen(SellApp.STATE_MAIN);
		assertNull(driver.app.getArguments());
	}

	@Test
	void analyticsHitsReachTheStandIn() throws Exception {
		shopAndCustomer();
		tab(2);
		tab(0);
		// Each hit is a table of its parameters; absent ones print as "null", so each expected
		// string shows which of ea, dp and utv a hit of that type carried.
		Vector hits = driver.server.getAnalytics().getHits();
		String seen = "";
		for (int i = 0; i < hits.size(); i++) {
			Hashtable hit = (Hashtable) hits.elementAt(i);
			seen += hit.get("t") + ":" + hit.get("ea") + hit.get("dp") + hit.get("utv") + ";";
		}
		assertTrue(seen.indexOf("event:app openednullnull") >= 0, seen);
		assertTrue(seen.indexOf("pageview:null/customer/public chatnull") >= 0, seen);
		assertTrue(seen.indexOf("timing:nullnulltime in public chat") >= 0, seen);
	}

	@Test
	void inTheEditorsSimulationTheNameLogoAndCoverTapsSendTheirHintsToTheEditQueue() throws Exception {
		// editQueueId is a private static field reached by reflection; the finally block sets it
		// back to null so later tests send no hints.
		Field queue = AppDataManager.class.getDeclaredField("editQueueId");
		queue.setAccessible(true);
		shopAndCustomer();
		queue.set(null, "q1");
		try {
			driver.relaunch(customer, NO_ARGS);
			driver.tap("sim_name_edit");
			driver.tap("logo");
			driver.tap("cover_edit_but");
			// Each of the three taps adds its hint to the queue, in the order tapped.
			assertEquals("[edit_name, edit_logo, edit_cover]", driver.server.getStore().getEvents("q1").toString());
		} finally {
			queue.set(null, null);
		}
	}

	// The rules the jobs rest on

	@Test
	void aRejectedRequestAndAShippedPurchaseTakeTheirAnswers() throws Exception {
		shopAndCustomer();
		String rejected = buyCoupon(null);
		requestRedeem();
		// A REQ command with an empty text still opens the customer's thread.
		driver.relaunch(admin, new String[] {"REQ|" + custId + "|"});
		tapInRow("chat_list", 0, "button1");
		// Rejecting leaves the purchase at status 0, hides the accept button and queues a REJ
		// notification.
		assertEquals(0, driver.data().getPurchase(rejected).getStatus());
		assertNull(driver.find(driver.row("chat_list", 0), "button0"));
		assertEquals("[REJ|" + rejected + "|Redeem rejected]", pending(custId));

		driver.relaunch(customer, NO_ARGS);
		JsonObject address = new JsonObject();
		address.put("name", "Lee Morgan");
		address.put("address1", "1 Mill Lane");
		address.put("city", "Springfield");
		address.put("phone", "555-0100");
		address.put("email", "lee@example.com");
		// The address is saved before the second purchase so that the purchase with shipping
		// carries it.
		driver.data().updateCustomerAddress(address, null);
		driver.idle();
		// A paid purchase with a shipping address is the request to ship it.
		String shipped = buyCoupon("Courier");
		// endsWith, because notifications queued earlier in the test may precede this one.
		assertTrue(pending(adminId).endsWith("REQ|" + custId + "|Sourdough]"), pending(adminId));
		driver.relaunch(admin, new String[] {"REQ|" + custId + "|Sourdough"});
		assertEquals("Sourdough\nShipping: Courier\nLee Morgan, 1 Mill Lane, Springfield\nPhone: 555-0100 Email: lee@example.com",
				rowText("chat_list", 0, "text1"));
		// For a shipped purchase, button0 marks it in process and button1 marks it sent; each
		// button goes once used, and PRO then SNT are queued for the customer in that order.
		tapInRow("chat_list", 0, "button0");
		assertEquals("In process Now", rowText("chat_list", 0, "text3"));
		assertNull(driver.find(driver.row("chat_list", 0), "button0"));
		tapInRow("chat_list", 0, "button1");
		assertEquals("Sent Now", rowText("chat_list", 0, "text3"));
		assertNull(driver.find(driver.row("chat_list", 0), "button1"));
		assertTrue(pending(custId).endsWith(", PRO|" + shipped + "|Your coupon of Sourdough is in processed, SNT|" + shipped
				+ "|Your coupon of Sourdough was sent]"), pending(custId));
	}

	@Test
	void aPushIsFetchedOnceByTheDeviceItsUserLastSentFrom() throws Exception {
		shopAndCustomer();
		JsonObject request = new JsonObject();
		request.put("app_id", appId);
		request.put("admin_id", adminId);
		request.put("device_id", "tablet");
		// The ack records "tablet" as the device the merchant last sent from, so the merchant's
		// push for the customer's message is held for that device.
		assertEquals(200, post("/api/ack", request.toString()).getResponseCode());
		write(false, custId, "Hello?");
		URL push = new URL(driver.server.getUrl() + "/push?device_id=tablet");
		assertEquals("[\"MSG|" + custId + "|Hello?\"]", new String(push.openStream().readAllBytes(), "UTF-8"));
		// A second fetch is empty: a push is removed once it has been fetched.
		assertEquals("[]", new String(push.openStream().readAllBytes(), "UTF-8"));
	}

	@Test
	void merchantNotificationsRouteInTheForegroundAndInTheBackground() throws Exception {
		shopAndCustomer();
		write(false, custId, "Still open?");
		buyCoupon(null);
		String flyerId = ((Flyer) driver.data().getFlyers().elementAt(0)).getId();
		merchantInbox();
		write(false, custId, "Hello?");
		// Opened in the foreground, a message notification goes to the chat detail with the new
		// message at row 0, and leaves nothing pending for the merchant.
		open("MSG|" + custId + "|Hello?", true);
		assertEquals(SellApp.STATE_DETAIL, screen());
		assertEquals("Hello?", rowText("chat_list", 0, "text1"));
		assertEquals("[]", pending(adminId));
		driver.tap("back");
		// Reopening an id already handled leaves the app on its main screen.
		open("again|" + custId, true);
		assertEquals(SellApp.STATE_MAIN, screen());

		// In the background a redeem request only shows an alert with its text; opened in the
		// foreground it goes to the detail screen.
		assertEquals("Lee wants to redeem", open("REQ|" + custId + "|Lee wants to redeem", false));
		assertEquals(SellApp.STATE_MAIN, screen());
		open("REQ|" + custId + "|Lee wants to redeem", true);
		assertEquals(SellApp.STATE_DETAIL, screen());
		write(false, custId, "Are you there?");
		open("MSG|" + custId + "|Are you there?", false);
		assertEquals("Are you there?", rowText("chat_list", 0, "text1"));
		driver.tap("back");

		// The APP notification clears the flag; reading it back with a default of true proves it
		// was stored as false.
		FeatureFlags.putBoolean("IS_APP_EDITED", true);
		open("APP|" + appId + "|", false);
		assertFalse(FeatureFlags.getBoolean("IS_APP_EDITED", true));
		// A purchase notification alerts with its text in the background and opens the coupon in
		// the foreground, whose label begins with the 9-character offer name.
		assertEquals("Sourdough", open("PUR|" + flyerId + "|Sourdough", false));
		open("PUR|" + flyerId + "|Sourdough", true);
		assertEquals("Sourdough", DisplayProbe.text(driver.waitFor("coupon_label")).substring(0, 9));
	}

	@Test
	void customerNotificationsRouteAndSetThePurchaseStatus() throws Exception {
		shopAndCustomer();
		String purchaseId = buyCoupon(null);
		driver.relaunch(customer, NO_ARGS);
		// A FLYER notification moves the customer to the feed tab.
		open("FLYER|" + ((Flyer) driver.data().getFlyers().elementAt(0)).getId() + "|Half price", true);
		assertEquals(1, tab());
		// PRO sets status 2 and selects the private room; RED then sets 3, and a later REJ leaves
		// it at 3.
		open("PRO|" + purchaseId + "|In process", true);
		assertEquals(2, driver.data().getPurchase(purchaseId).getStatus());
		assertEquals(2, tab());
		assertTrue(((LayoutButtonItem) driver.find("chat_private")).isSelected());
		open("RED|" + purchaseId + "|Redeemed", true);
		assertEquals(3, driver.data().getPurchase(purchaseId).getStatus());
		open("REJ|" + purchaseId + "|Rejected", true);
		assertEquals(3, driver.data().getPurchase(purchaseId).getStatus());
		tab(0);
		// Even in the background, a SNT notification moves the customer to the chat tab.
		open("SNT|" + purchaseId + "|Sent", false);
		assertEquals(2, tab());
		tab(0);
		// A message with an empty id belongs to the public room; its alert box leads to the chat
		// tab.
		assertEquals("Fresh bread at six", open("MSG||Fresh bread at six", false));
		driver.tap("alert_box");
		assertEquals(2, tab());
		driver.tap("chat_public");
		// With the public room showing, a message notification carrying the customer's id switches
		// to the private room.
		open("MSG|" + custId + "|A reply", true);
		assertTrue(((LayoutButtonItem) driver.find("chat_private")).isSelected());
	}

	@Test
	void chatsPollEvery30SecondsWhileTheyShowAndEvery5MinutesElse() throws Exception {
		shopAndCustomer();
		// 300000 ms is the 5-minute rate away from the chats; 30000 ms is the 30-second rate while
		// a chat shows.
		assertEquals(300000, driver.data().pollIntervalMs);
		tab(2);
		assertEquals(30000, driver.data().pollIntervalMs);
		assertTrue(driver.data().publicPoller.isScheduled() && driver.data().privatePoller.isScheduled());
		tab(0);
		assertEquals(300000, driver.data().pollIntervalMs);
		write(false, custId, "Hi");
		merchantInbox();
		assertEquals(30000, driver.data().pollIntervalMs);
		assertTrue(driver.data().threadPoller.isScheduled());
		driver.tapRow("chat_inbox", 1);
		assertTrue(driver.data().privatePoller.isScheduled());
		driver.tap("back");
		assertEquals(300000, driver.data().pollIntervalMs);
		assertFalse(driver.data().privatePoller.isScheduled());
	}

	@Test
	void aPollMergesTheSameAndNewerMessagesOnceAndARestartKeepsTheOrder() throws Exception {
		shopAndCustomer();
		write(false, custId, "First");
		tab(2);
		driver.tap("chat_private");
		// Refreshing directly instead of waiting for the poller keeps the test quick and its order
		// fixed.
		driver.data().refreshPrivateMessages(null);
		driver.idle();
		assertEquals("First", rowText("chat_list", 0, "text1"));
		assertNull(driver.row("chat_list", 1));
		// The merchant's reply is newer, so it lands at row 0 above "First", and the refetched
		// "First" is not added twice.
		write(true, custId, "Second");
		driver.data().refreshPrivateMessages(null);
		driver.idle();
		assertEquals("Second", rowText("chat_list", 0, "text1"));
		assertEquals("First", rowText("chat_list", 1, "text1"));
		assertNull(driver.row("chat_list", 2));
		// With the server stopped, the relaunched app can only show the messages it stored, and
		// they keep their order.
		driver.server.stop();
		driver.relaunch(NO_ARGS);
		tab(2);
		driver.tap("chat_private");
		assertEquals("Second", rowText("chat_list", 0, "text1"));
		assertEquals("First", rowText("chat_list", 1, "text1"));
	}

	@Test
	void aKnownMessageOfAPurchaseNotLoadedDoesNotStopTheMerge() throws Exception {
		driver.launch("admin", null, NO_ARGS);
		JsonArray stored = new JsonArray();
		Hashtable byId = new Hashtable();
		JsonArray fetched = new JsonArray();
		// The purchase of this message is not loaded; the first merge stores it and records it in
		// byId.
		fetched.add(message("m1", "2026-12-01T10:00:00.000Z", "p-not-loaded"));
		driver.data().mergeMessages(fetched, stored, byId, null);
		JsonArray polled = new JsonArray();
		polled.add(message("m2", "2026-12-01T11:00:00.000Z", "p-not-loaded"));
		polled.add(fetched.get(0));
		// The poll holds one new message and the known one; the merge reports true and stores the
		// new one, so the known message neither stops it nor is added again, leaving 2.
		assertTrue(driver.data().mergeMessages(polled, stored, byId, null));
		assertEquals(2, stored.size());
	}

	/** A message record as the server lists it. */
	static JsonObject message(String id, String timestamp, String purchaseId) {
		JsonObject message = new JsonObject();
		message.put("message_id", id);
		message.put("message", "Wants to redeem");
		message.put("purchase_id", purchaseId);
		message.put("timestamp", timestamp);
		return message;
	}

	@Test
	void aStampIsReadAsUtcOnBothSidesOfADaylightSavingChange() {
		TimeZone zone = TimeZone.getDefault();
		// A zone with daylight saving, so a winter and a summer stamp are read under different
		// local offsets; the default zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// Both must equal Instant's UTC reading, so the local offset never enters the result.
			assertEquals(Instant.parse("2026-01-15T10:00:00.250Z").toEpochMilli(), SellApp.parseTimestamp("2026-01-15T10:00:00.250Z"));
			assertEquals(Instant.parse("2026-07-15T10:00:00.250Z").toEpochMilli(), SellApp.parseTimestamp("2026-07-15T10:00:00.250Z"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void aMutedRoomNotifiesNoMoreAndTheOtherRoomStillDoes() throws Exception {
		shopAndCustomer();
		tab(2);
		driver.tap("chat_private");
		driver.tap("chat_menu");
		assertEquals("\uF096", rowText("list", 0, "text1"));
		// Menu row 0 toggles the room's notifications; the mark changes after the first tap, the
		// second tap undoes it and the third leaves the private room muted.
		driver.tapRow("list", 0);
		driver.tap("chat_menu");
		assertEquals("\uF046", rowText("list", 0, "text1"));
		driver.tapRow("list", 0);
		driver.tap("chat_menu");
		driver.tapRow("list", 0);
		driver.tap("chat_public");
		driver.tap("chat_menu");
		// The public room keeps its first mark, as muting is per room.
		assertEquals("\uF096", rowText("list", 0, "text1"));

		driver.relaunch(admin, new String[] {"MSG|" + custId + "|"});
		send("Not heard");
		// The merchant's message in the muted private room queues nothing for the customer, while
		// a public-room message still does.
		assertEquals("[]", pending(custId));
		write(true, null, "Heard");
		assertEquals("[MSG||Heard]", pending(custId));
	}
}
