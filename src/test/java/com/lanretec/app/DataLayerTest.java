/*
 * Drives the data layer end to end through AppDriver. Each test makes a fresh driver, runs the
 * admin setup screens to create an app, then calls AppDataManager methods directly. It checks what
 * the result callbacks heard and what a customer launch of the same app id reads back. Calls that
 * reach the server answer later, so each is followed by driver.idle() before its Results are read.
 * Tests that switch between admin and customer keep each launch's settings File so they can
 * relaunch it.
 */
package com.lanretec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;

/**
 * The data layer as the program joins it, against the server replacement: the admin's sign-in
 * and app creation through the setup screens, then the data calls as SellApp makes them.
 */
class DataLayerTest {
	/**
	 * A zero-length argument list shared by every launch, so nothing extra is passed on the
	 * command line.
	 */
	static final String[] NO_ARGS = new String[0];

	AppDriver driver;

	/** The result codes a request's callback heard, in order. */
	static class Results implements ResultCallback {
		/**
		 * Raw Vector of boxed codes; its toString gives the "[0, 0]" form the tests compare
		 * against, so two successes read as that string and one failure as "[-13]".
		 */
		final Vector codes = new Vector();

		public void onResult(int result) {
			// Appends rather than replaces, so one Results shared by several requests records
			// every answer in the order they arrive.
			codes.addElement(Integer.valueOf(result));
		}
	}

	@BeforeEach
	void start() throws Exception {
		// A new driver per test, so no launch or server state carries from one test into the next.
		driver = new AppDriver();
	}

	@AfterEach
	void end() throws Exception {
		driver.stop();
	}

	/** The admin signs in with Facebook, picks the first page and gives the e-mail: the app is made. */
	String createApp() throws Exception {
		// A null app id starts the admin build with no app, which leads into the setup screens
		// tapped below in screen order.
		driver.launch("admin", null, NO_ARGS);
		driver.tap("fblogin");
		driver.tapRow("pages_list", 0);
		driver.type("email_edit", "dana@example.com");
		driver.tap("start");
		// Waiting for the main screen ensures the app has been created before its id is read.
		driver.waitForScreen(SellApp.STATE_MAIN);
		return driver.data().getAppId();
	}

	/** The customer build of the app, at its main screen. */
	AppDataManager customer(String appId) throws Exception {
		// Launching the customer build makes it the driver's current app, so driver.data()
		// afterwards is the customer's manager, not the admin's.
		driver.launch("customer", appId, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		return driver.data();
	}

	@Test
	void adminCreatesAnAppAndCustomersSeeItsChanges() throws Exception {
		String appId = createApp();
		assertNotNull(appId);
		// The name editor already holds the picked page's name before any change is made.
		assertEquals("Dana's Bakery", driver.text("name_edit"));

		AppDetails details = driver.data().getAppDetails();
		details.setName("Dana's Cakes");
		details.setAboutText("Fresh every morning");
		Results modified = new Results();
		driver.data().modifyApp(modified);
		// modifyApp answers asynchronously; idle waits until the callback has run, so the codes
		// below are complete.
		driver.idle();
		assertEquals("[0]", modified.codes.toString());
		// A successful save leaves the details no longer marked as edited.
		assertFalse(driver.data().isEdited());

		AppDataManager customer = customer(appId);
		// The customer launch reads the app from the server, so it sees the saved name and about
		// text.
		assertEquals("Dana's Cakes", customer.getAppDetails().getName());
		assertEquals("Fresh every morning", customer.getAppDetails().getAbout());
	}

	@Test
	void aFlyerAndACouponAddedComeBackInTheFeedNewestFirst() throws Exception {
		String appId = createApp();
		Results added = new Results();
		// A null first argument and false flag make a new flyer rather than an update; the same
		// Results collects both answers.
		driver.data().addUpdateFlyer(null, "Fresh bread", "Baked at six", null, null, false, added);
		driver.idle();
		// The coupon is added second, so it heads the newest-first feed; its expiry is 86400000 ms
		// (one day) ahead, so it is still live when read.
		driver.data().addUpdateCoupon(null, 1, "Half price", "Sourdough", 2000L, 1000L, 0, 0, 50,
				System.currentTimeMillis() + 86400000L, 20, "0", null, null, false, "all", new JsonArray(), added);
		driver.idle();
		assertEquals("[0, 0]", added.codes.toString());
		// The admin's own list holds both items without a refetch.
		assertEquals(2, driver.data().getFlyers().size());

		Vector feed = customer(appId).getFlyers();
		assertEquals(2, feed.size());
		// Index 0 is the coupon because it was added last.
		Flyer coupon = (Flyer) feed.elementAt(0);
		Flyer flyer = (Flyer) feed.elementAt(1);
		assertEquals("Sourdough", coupon.getItemName());
		assertEquals(1000L, coupon.getPrice());
		assertEquals(50, coupon.getDiscount());
		assertEquals("Fresh bread", flyer.getTitle());
		assertEquals("Baked at six", flyer.getDetails());
	}

	@Test
	void aLikeStaysWhenTheServerTakesItAndIsUndoneWhenItFails() throws Exception {
		String appId = createApp();
		// A null callback: no answer is wanted, and idle alone orders the two additions.
		driver.data().addUpdateFlyer(null, "Rolls", "", null, null, false, null);
		driver.idle();
		driver.data().addUpdateFlyer(null, "Cakes", "", null, null, false, null);
		driver.idle();
		Vector feed = customer(appId).getFlyers();
		// Cakes was added last, so it is at index 0 and its like goes through; Rolls at index 1 is
		// liked only after the server is stopped.
		Flyer taken = (Flyer) feed.elementAt(0);
		Flyer failed = (Flyer) feed.elementAt(1);

		taken.like();
		driver.idle();
		assertTrue(taken.isLiked());
		assertEquals(1, taken.getLikedCount());

		// With the server stopped, the next like request fails.
		driver.server.stop();
		// On the UI thread, so the failed answer cannot come in before the counts are read.
		final boolean[] counted = new boolean[1];
		AppDriver.ui(new Runnable() {
			public void run() {
				failed.like();
				// Checks the optimistic state, liked and counted once, before any answer has
				// arrived.
				counted[0] = failed.isLiked() && failed.getLikedCount() == 1;
			}
		});
		assertTrue(counted[0]);
		driver.idle();
		// Once the failure is delivered, the like is rolled back to unliked with a count of 0.
		assertFalse(failed.isLiked());
		assertEquals(0, failed.getLikedCount());
		// Liked flyers are stored as a JSON object under LIKED_FLYERS, keyed by flyer id; only the
		// like the server took is kept there.
		JsonObject saved = (JsonObject) JsonParser.parse(FeatureFlags.getString("LIKED_FLYERS", null));
		assertTrue(saved.getBoolean(taken.getId(), false));
		assertFalse(saved.has(failed.getId()));
	}

	@Test
	void messagesSentInAPrivateThreadReachTheOtherSideByPolling() throws Exception {
		String appId = createApp();
		// driver.settings is the settings file of the launch just made; keeping one per side lets
		// the test return to either with relaunch.
		File admin = driver.settings;
		AppDataManager customer = customer(appId);
		File customerSettings = driver.settings;
		String custId = customer.getCustId();
		Results sent = new Results();
		// The message goes into the private thread keyed by the customer's id.
		customer.sendMessage(customer.newMessage(custId, "Is the bread fresh?"), sent);
		driver.idle();
		assertEquals("[0]", sent.codes.toString());

		driver.relaunch(admin, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		AppDataManager owner = driver.data();
		// Loading the private threads polls the server for the message; the listener does nothing,
		// because the messages are read from the manager afterwards.
		owner.loadPrivateThreads(custId, new Loaded());
		driver.idle();
		assertEquals("[Is the bread fresh?]", texts(owner.getPrivateMessages()));
		owner.sendMessage(owner.newMessage(custId, "Yes, since six"), sent);
		driver.idle();

		driver.relaunch(customerSettings, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		driver.data().loadPrivateThreads(custId, new Loaded());
		driver.idle();
		// Both texts, oldest first, show that the owner's reply reached the customer side.
		assertEquals("[Is the bread fresh?, Yes, since six]", texts(driver.data().getPrivateMessages()));
	}

	@Test
	void aServerErrorReachesTheCallbackAsItsCode() throws Exception {
		createApp();
		// A promo code whose expiry is a second in the past, so redeeming it is refused.
		driver.server.getStore().addPromoCode("OLD10", "Ten days", 10, System.currentTimeMillis() - 1000L);
		int status = driver.data().getAppDetails().getSubscriptionStatus();
		Results used = new Results();
		driver.data().usePromoCode("old10", used);
		driver.idle();
		// The callback hears -13, the code of the server's error, and the subscription status
		// stays as it was.
		assertEquals("[-13]", used.codes.toString());
		assertEquals(status, driver.data().getAppDetails().getSubscriptionStatus());
	}

	/** The texts of the messages, oldest first. */
	static String texts(Vector messages) {
		Vector texts = new Vector();
		// Collects each message's text in list order, so Vector's toString yields "[a, b]" for
		// comparison.
		for (int i = 0; i < messages.size(); i++) {
			texts.addElement(((Message) messages.elementAt(i)).getText());
		}
		return texts.toString();
	}

	/** A listener of a polled room, as a chat panel is. */
	static class Loaded implements ItemsListener {
		/**
		 * Both callbacks are empty: the tests read the loaded messages from the data manager
		 * instead.
		 */
		public void onItemsLoaded(Vector items) {
		}

		public void onRefresh() {
		}
	}
}
