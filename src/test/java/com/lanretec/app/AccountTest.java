/*
 * Drives the merchant app end to end against the in-process stub server, through the account
 * settings reached from the main menu: subscribing and promo codes, access and trial checks,
 * revenues, payout accounts, e-mail, FB polling, cancelling, logout, terms and contact. Every test
 * first calls shop(), which sets driver and appId; end() stops that driver after each test, so a
 * test that skips shop() leaves end() without one. Helpers turn menu texts into rows (account,
 * setting), read resource strings (res, format) and reach the web view's pane by reflection (web,
 * field, webAddress). Code that must run inside the app is wrapped in OnUi and handed to
 * AppDriver.ui, so it runs on the UI thread as the program's own calls do.
 */
package com.lanretec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.lanretec.framework.ui.layout.DisplayProbe.text;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;
import com.lanretec.stubs.PhoneApps;

/**
 * The merchant's account jobs through the program against the server replacement: subscribe,
 * access checks, revenues, withdrawal settings, e-mail, Facebook sync, cancel, logout, terms and
 * contact; then the rules and error paths they rest on.
 */
class AccountTest {
	/**
	 * The empty launch arguments given to every launch and relaunch, so AppHost.main never gets a
	 * URI or a notification.
	 */
	static final String[] NO_ARGS = new String[0];
	/**
	 * One day in milliseconds, 86,400,000; promo expiries and trial starts are set this far from
	 * now.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Set by shop(); every helper below reads it, so shop() must run first.
	 */
	AppDriver driver;
	String appId;

	@AfterEach
	void end() throws Exception {
		// Stops the app and the stub server and deletes the temporary folders even when the test
		// failed, so the next test starts on a free port with no data left over.
		driver.stop();
	}

	/** The admin makes the app through the setup screens and closes the app-created popup. */
	void shop() throws Exception {
		driver = new AppDriver();
		driver.launch("admin", null, NO_ARGS);
		driver.tap("fblogin");
		driver.tapRow("pages_list", 0);
		// The run of backspaces clears whatever address the edit was filled with before the new
		// one is typed.
		driver.type("email_edit", "\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\bdana@example.com");
		driver.tap("start");
		// Closes the popup that appears once the app exists; the app id is only read after that.
		driver.tap("single_positive");
		appId = driver.data().getAppId();
	}

	/** Opens the account settings from the main menu and taps the entry of the text key. */
	void account(String key) throws Exception {
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 2);
		// Asserting first makes a missing entry fail with its key in the message instead of as a
		// tap on row -1; setting() runs twice, once here and once for the tap.
		assertTrue(setting(key) >= 0, "no account setting " + key);
		driver.tapRow("sec_menu_list", setting(key));
	}

	/** The row of the shown account settings entry of the text key, -1 when there is none. */
	int setting(String key) throws Exception {
		// Walks the rows until row() returns null, comparing each row's text0 with the localized
		// text, so the answer follows the entries the menu shows right now and not a fixed order.
		for (int i = 0; driver.row("sec_menu_list", i) != null; i++) {
			if (res(key).equals(text(driver.find(driver.row("sec_menu_list", i), "text0")))) {
				return i;
			}
		}
		return -1;
	}

	static String res(String key) {
		return ResourceMap.getString(key);
	}

	static String format(String key, Object arg) {
		// Callers pass keys with the leading "!" as written in the tests, and the single argument
		// is wrapped in the array that StringUtil.format takes.
		return StringUtil.format(key, new Object[] {arg});
	}

	/**
	 * Subscribes with a promo code: applied in the subscribe dialog, its plan tapped, the success
	 * dialog closed; quiet: the startup popups of a launched app (A14) count as answered.
	 */
	void subscribeWithPromo(String code, String desc, int trialDays, boolean quiet) throws Exception {
		// The code stays valid for a day from now, so it has not expired when the dialog applies
		// it a moment later.
		driver.server.getStore().addPromoCode(code, desc, trialDays, System.currentTimeMillis() + DAY);
		account("TXT_ACCOUNTSETTINGS_SUBSCRIBE");
		driver.type("promo_code", code);
		driver.tap("promo_button");
		assertEquals(desc, driver.text("plan0"));
		driver.tap("plan0");
		assertEquals(res("TXT_PUBLISH_SUCCESS_TITLE"), driver.text("title"));
		driver.tap("single_positive");
		// With quiet true the three startup popups count as already shown; with false they show at
		// the next launch, as the FB test needs.
		FeatureFlags.putBoolean("WAS_LAUNCHED_POPUP_SHOWN", quiet);
		FeatureFlags.putBoolean("WAS_FB_POPUP_SHOWN", quiet);
		FeatureFlags.putBoolean("WAS_PROMOTE_POPUP_SHOWN", quiet);
	}

	/** Taps the item at the fractions of its width and height. */
	void tapAt(String name, double across, double down) throws Exception {
		LayoutItem item = driver.waitFor(name);
		// The fraction is cut to whole pixels: an item 200 wide at x 40 with across 0.5 is tapped
		// at x 140.
		int x = item.getX() + (int) (item.getWidth() * across);
		int y = item.getY() + (int) (item.getHeight() * down);
		// Press and release go at the given point, not the item's centre; unlike AppDriver.tapAt
		// there is no idle before the press.
		AppDriver.ui(driver.new Touch(x, y, Display.TOUCH_PRESS));
		AppDriver.ui(driver.new Touch(x, y, Display.TOUCH_RELEASE));
		driver.idle();
	}

	/** The app record as the server has it now, read again by the app. */
	AppDetails serverApp() throws Exception {
		// With a null callback nothing is told of the answer, so idle() waits for it to arrive on
		// the UI thread before the record is read.
		driver.data().fetchAppDetailsCallback(null);
		driver.idle();
		return driver.data().getAppDetails();
	}

	/** The results a dialog listener or a request's callback heard, in order. */
	static class Heard extends DialogListener implements ResultCallback {
		final Vector results = new Vector();

		/**
		 * Funnels the callback's code into the same list as a dialog result and always returns
		 * true.
		 */
		public boolean onResult(int result, Object value) {
			onResult(result);
			return true;
		}

		public void onResult(int result) {
			results.addElement(Integer.valueOf(result));
		}
	}

	/** A call of the test run on the UI thread, as the program's own calls run. */
	abstract static class OnUi implements Runnable {
		/**
		 * Set inside run() and read after AppDriver.ui returns; invokeAndWait makes the value seen
		 * on the test thread.
		 */
		Object result;
	}

	/** The HTML pane of the web view, or null when none shows. */
	static JEditorPane web() throws Exception {
		// WebView keeps the view that shows in its static field shown, null when none does; its
		// pane field holds the Swing pane with the page.
		Object view = field(Class.forName("com.lanretec.framework.os.impl.WebView"), null, "shown");
		return view == null ? null : (JEditorPane) field(view.getClass(), view, "pane");
	}

	static Object field(Class type, Object of, String name) throws Exception {
		// A null object reads a static field; setAccessible lets private fields be read.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	static String webAddress() throws Exception {
		// Needs a web view to show; the base of the page's document is the address it was loaded
		// from, such as one ending "plan=0&vendor_id=card".
		return ((HTMLDocument) web().getDocument()).getBase().toString();
	}

	/** Pays on the page in the web view (AppDriver.submitForm) and waits until the page it ends on closes the view. */
	void pay() throws Exception {
		driver.submitForm();
		// Polls every 20 ms until the page's end closes the view, failing once AppDriver.TIMEOUT
		// has passed; idle() then lets the dialog that follows show.
		for (long start = System.currentTimeMillis(); web() != null; Thread.sleep(20L)) {
			assertTrue(System.currentTimeMillis() - start < AppDriver.TIMEOUT, "the page does not end");
		}
		driver.idle();
	}

	@Test
	void subscribingThroughThePlanPageEndsUnpaidUntilPaidThenPublishes() throws Exception {
		shop();
		account("TXT_ACCOUNTSETTINGS_SUBSCRIBE");
		assertEquals(res("TXT_SUBSCRIBE_NONPUBLISHED_TITLE"), driver.text("title"));
		driver.tap("plan0");
		assertTrue(webAddress().endsWith("plan=0&vendor_id=card"));
		pay();
		// The stub has no payment recorded yet, so the end of the page gets the timeout error and
		// the server keeps the app at status 0.
		assertEquals(res("TXT_SUBSCRIBE_TIMEOUT_ERROR"), driver.text("text"));
		assertEquals(0, serverApp().getStatus());
		// The second pay() relies on this button opening the payment page again.
		driver.tap("positive");
		// Now the stub records the subscription as paid, so the same page ends in the published
		// dialog and status 3 on the server and in the app.
		driver.server.getPayments().paySubscription(appId);
		pay();
		assertEquals(res("TXT_PUBLISH_SUCCESS_TITLE"), driver.text("title"));
		assertEquals(res("TXT_LICENSED_SUCCESS_TEXT"), driver.text("text"));
		driver.tap("single_positive");
		assertEquals(3, serverApp().getStatus());
		assertEquals(3, driver.data().getAppDetails().getSubscriptionStatus());
	}

	@Test
	void severalVendorsAreOfferedFirstAndAnotherResultCodeIsShownThenCancelled() throws Exception {
		shop();
		// With two vendors the app asks which one before any page opens; option1 is the second
		// entry, and its id "pp" ends up in the page address.
		FeatureFlags.putString("SUBSCRIBE_VENDORS", "[{\"id\":\"card\",\"name\":\"Card\"},{\"id\":\"pp\",\"name\":\"PayPal\"}]");
		account("TXT_ACCOUNTSETTINGS_SUBSCRIBE");
		driver.tap("plan1");
		assertEquals(res("TXT_SUBOP_TITLE"), driver.text("title"));
		assertEquals("PayPal", driver.text("option1"));
		driver.tap("option1");
		assertTrue(webAddress().endsWith("plan=1&vendor_id=pp"));
		// Closing the page without paying leaves no dialog and no web view.
		driver.tap("close_web");
		assertNull(web());
		assertNull(driver.find("title"));
		final Heard caller = new Heard();
		AppDriver.ui(new OnUi() {
			public void run() {
				// The handler is given a result address directly; status -7 is not one with its
				// own message, so the general error shows with the code filled in.
				new SubscribeResultHandler(driver.app, caller, "/subscribe").onResult(0, "subscribe://status=-7");
			}
		});
		assertEquals(format("!TXT_SUBSCRIBE_ERROR", Integer.valueOf(-7)), driver.text("text"));
		driver.tap("negative");
		// The caller hears 1 once the error dialog is dismissed with its negative button.
		assertEquals("[1]", caller.results.toString());
		assertEquals(0, serverApp().getStatus());
	}

	@Test
	void promoCodesExpiredUnknownAndValidAndOneThatExpiresBeforeUse() throws Exception {
		shop();
		long now = System.currentTimeMillis();
		// One code expired a day ago and one expires a day from now.
		driver.server.getStore().addPromoCode("old", "Old offer", 10, now - DAY);
		driver.server.getStore().addPromoCode("spring", "Spring offer", 10, now + DAY);
		account("TXT_ACCOUNTSETTINGS_SUBSCRIBE");
		driver.type("promo_code", "old");
		driver.tap("promo_button");
		assertEquals(res("TXT_PROMO_CODE_EXPIRED"), driver.text("text"));
		// Three backspaces erase "old" before the unknown code is typed; the next line's four
		// erase "none".
		driver.type("promo_code", "\b\b\bnone");
		driver.tap("promo_button");
		assertEquals(res("TXT_PROMO_CODE_ERROR"), driver.text("text"));
		driver.type("promo_code", "\b\b\b\bspring");
		driver.tap("promo_button");
		assertEquals("Spring offer", driver.text("plan0"));
		assertEquals(format("!TXT_SUBSCRIBE_TRIAL", Integer.valueOf(10)), driver.text("trial_text"));
		// The used-code text shows the code in capitals, "SPRING", with its description.
		assertEquals(StringUtil.format("!TXT_PROMO_USED", new Object[] {"SPRING", "Spring offer"}), driver.text("promo_text"));
		// Adding the same code again with yesterday's expiry makes it expire between applying it
		// and choosing the plan; the plan tap checks it again, keeps the dialog with its plans and
		// leaves the subscription at 0.
		driver.server.getStore().addPromoCode("spring", "Spring offer", 10, now - DAY);
		driver.tap("plan0");
		assertEquals(res("TXT_PROMO_CODE_EXPIRED"), driver.text("text"));
		driver.tap("positive");
		assertNotNull(driver.find("plan0"));
		assertEquals(0, serverApp().getSubscriptionStatus());
	}

	/**
	 * The app published on a trial of days begun daysAgo; then ensureSubscribed(next), or
	 * showSubscriptionOffer(next), and its prompt closed: what it returned, whether next ran, the prompt.
	 */
	String check(final boolean offer, int subscription, long days, double daysAgo) throws Exception {
		JsonObject info = new JsonObject();
		info.put("trial_days", days);
		// A start of daysAgo days back, cut to whole milliseconds: 5.5 days gives a start
		// 475,200,000 ms before now.
		info.put("trial_start_time", System.currentTimeMillis() - (long) (daysAgo * DAY));
		// Only the app's own record is changed, never the server's, so these checks follow the
		// status set here.
		driver.data().getAppDetails().record.put("status", 3);
		driver.data().getAppDetails().record.put("subscription_status", subscription);
		driver.data().getAppDetails().record.put("subscription_info", info);
		final Vector ran = new Vector();
		OnUi call = new OnUi() {
			public void run() {
				Runnable next = new OnUi() {
					public void run() {
						ran.addElement("next");
					}
				};
				// next adds "next" to ran only if the app calls it, so the returned text shows
				// whether the app went on.
				result = Boolean.valueOf(offer ? driver.app.showSubscriptionOffer(next) : driver.app.ensureSubscribed(next));
			}
		};
		AppDriver.ui(call);
		driver.idle();
		// The title is read before the dialogs are closed, so the next check begins with none.
		String shown = driver.find("title") == null ? null : text(driver.find("title"));
		AppDriver.ui(new OnUi() {
			public void run() {
				driver.app.closeAllDialogs();
			}
		});
		// Joined as result, calls and title, for example "true [next] null" when next ran and
		// nothing was asked.
		return call.result + " " + ran + " " + shown;
	}

	@Test
	void accessSendsAndTheTrialReminderOnceADayFollowThePublishAndSubscriptionStatus() throws Exception {
		shop();
		// {status, subscription status, marketing (1), allowed (1)}
		int[][] cases = {{0, 3, 0, 0}, {3, 0, 0, 0}, {3, 1, 0, 0}, {3, 2, 0, 0}, {3, 2, 1, 1}, {3, 3, 0, 1}, {1, 3, 0, 1}};
		for (int i = 0; i < cases.length; i++) {
			driver.data().getAppDetails().record.put("status", cases[i][0]);
			driver.data().getAppDetails().record.put("subscription_status", cases[i][1]);
			AppDataManager.isMarketing = cases[i][2] == 1;
			// Each row sets the two statuses and the marketing flag; row {3, 2, 1, 1} shows
			// subscription status 2 passes only with marketing on.
			assertEquals(cases[i][3] == 1, driver.app.isAccessAllowed(), "case " + i);
		}
		// The flag is static, so it is put back before the checks below.
		AppDataManager.isMarketing = false;
		assertEquals("true [next] null", check(false, 3, 0, 0));
		// A 10-day trial begun 3 days ago still lets next run; at 11 days the next line gets the
		// trial-ended prompt.
		assertEquals("true [next] null", check(false, 1, 10, 3));
		assertEquals("false [] " + res("TXT_VALIDATESUB_TRIAL_ENDED"), check(false, 1, 10, 11));
		assertEquals("false [] " + res("TXT_VALIDATESUB_NOTSUBSCRIBED"), check(false, 0, 0, 0));
		// An app that was never published fails the check with no prompt at all, even with a null
		// next.
		driver.data().getAppDetails().record.put("status", 0);
		assertEquals(Boolean.FALSE, Boolean.valueOf(driver.app.ensureSubscribed(null)));
		assertNull(driver.find("title"));
		// A 10-day trial begun 5.5 days ago gives the reminder with 5 days.
		String reminder = format("!TXT_VALIDATESUB_TRIAL_DAYS", Long.valueOf(5));
		assertEquals("true [] " + reminder, check(true, 1, 10, 5.5));
		// Within a day of the reminder it does not show again and the offer call returns false.
		assertEquals("false [] null", check(true, 1, 10, 5.5));
		// Putting the last reminder a day and a minute back makes the once-a-day reminder due
		// again.
		FeatureFlags.setLong("LAST_TRIAL_POPUP_TIME", System.currentTimeMillis() - DAY - 60000L);
		assertEquals("true [] " + reminder, check(true, 1, 10, 5.5));
		assertEquals("true [] " + res("TXT_VALIDATESUB_TRIAL_ENDED"), check(true, 1, 10, 11));
	}

	@Test
	void revenuesListMonthlyPurchasesAndYearlyTransfersWithTotalsAndExport() throws Exception {
		shop();
		// Kept so the admin app of this launch can be started again after the customer app's
		// launch.
		java.io.File admin = driver.settings;
		driver.data().addUpdateCoupon(null, 2, "Half price", "Sourdough", 2000L, 1000L, 0, 0, 50,
				System.currentTimeMillis() + DAY, 20, "0", null, null, false, "all", new JsonArray(), null);
		driver.idle();
		// The purchase is made on the coupon just added, which is the shop's first flyer.
		String flyerId = ((Flyer) driver.data().getFlyers().elementAt(0)).getId();
		driver.launch("customer", appId, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		String custId = driver.data().getCustId();
		// The payment page answers with a redirect to a purchase address with status 0, read here
		// without being followed.
		HttpURLConnection page = driver.payCoupon(custId, flyerId, "");
		assertEquals(302, page.getResponseCode());
		assertTrue(page.getHeaderField("Location").startsWith("purchase://status=0&"));
		Calendar lastYear = Calendar.getInstance();
		// Months count from 0, so this is 15 June of last year.
		lastYear.set(lastYear.get(Calendar.YEAR) - 1, 5, 15);
		driver.server.getStore().addTransfer(appId, 4000L, "dana@paypal.example", lastYear.getTimeInMillis());
		driver.relaunch(admin, NO_ARGS);
		// Two popups show at the admin relaunch and are closed before the menu is used.
		driver.tap("single_positive");
		driver.tap("negative");
		account("TXT_ACCOUNTSETTINGS_REVENUES");
		assertEquals(driver.app.formatPrice(900L), driver.text("purchases_total"));
		assertEquals("Sourdough\n50% OFF", text(driver.find(driver.row("purchases_list", 0), "text3")));
		assertEquals(driver.app.formatPrice(900L), driver.text("earned_text"));
		assertEquals(driver.app.formatPrice(4000L), driver.text("transferred_text"));
		driver.tap("purs_export_but");
		assertEquals(res("TXT_REVENUES_EXPORT_NOTE"), driver.text("text"));
		JsonObject mail = (JsonObject) driver.server.getStore().getMails().lastElement();
		assertEquals("dana@example.com", mail.getString("to"));
		assertTrue(mail.getString("body").indexOf("Sourdough,1000,100") > 0, mail.getString("body"));
		driver.tapRow("tabs", 1);
		// The transfer was made last year, so the current year's list starts at 0.
		assertEquals(driver.app.formatPrice(0L), driver.text("transfers_total"));
		driver.tap("trans_year_but");
		// A tap in the year roller and one near the top of its container leave last year chosen,
		// as the next line checks.
		tapAt("roller", 0.5, 0.3);
		tapAt("roller_container", 0.5, 0.02);
		assertEquals("" + lastYear.get(Calendar.YEAR), driver.text("trans_year_but"));
		assertEquals(driver.app.formatPrice(4000L), driver.text("transfers_total"));
		assertEquals("dana@paypal.example", text(driver.find(driver.row("transfers_list", 0), "text2")));
		driver.tap("trans_export_but");
		assertTrue(((JsonObject) driver.server.getStore().getMails().lastElement()).getString("body").indexOf(",4000,") > 0);
	}

	@Test
	void aCouponWithNoPayoutAccountAsksForOneAndTheSavedAccountsTitleShowsInTheSettings() throws Exception {
		shop();
		subscribeWithPromo("free", "Free year", 0, true);
		AppDriver.ui(new OnUi() {
			public void run() {
				// The listener is run as if publishing a coupon had answered 0; with no payout
				// account saved it asks for one.
				new PublishCouponListener((AppBuilderView) driver.app.getCurrentScreen().getView()).onResult(0, null);
			}
		});
		assertEquals(res("TXT_LINKACCOUNT_DESC_EMPTY"), driver.text("text"));
		driver.tap("option1");
		// Saving the bank form empty shows its error and sends nothing, so the server still has no
		// method, -1.
		driver.tap("positive");
		assertTrue(driver.find("error").isVisible());
		assertEquals(-1, serverApp().getWithdrawalMethod());
		driver.type("bank", "12");
		driver.type("branch", "345");
		driver.type("account", "678901");
		driver.type("account_name", "Dana Cohen");
		driver.tap("positive");
		// After the bank fields are filled the server holds method 1; the e-mail option below
		// makes it 0.
		assertEquals(1, serverApp().getWithdrawalMethod());
		// the title the server made of the fields it got under their keys
		account("TXT_ACCOUNTSETTINGS_WITHDRAWAL");
		assertEquals(format("!TXT_LINKACCOUNT_DESC_CURRENT", "Dana Cohen, 12-345-678901"), driver.text("text"));
		driver.tap("option0");
		driver.type("text_edit", "dana@paypal.example");
		driver.tap("positive");
		assertEquals(res("TXT_LINKACCOUNT_SUCCESS"), driver.text("text"));
		assertEquals(0, serverApp().getWithdrawalMethod());
		account("TXT_ACCOUNTSETTINGS_WITHDRAWAL");
		assertEquals(format("!TXT_LINKACCOUNT_DESC_CURRENT", "dana@paypal.example"), driver.text("text"));
	}

	@Test
	void changingTheEmailReachesTheServer() throws Exception {
		shop();
		account("TXT_ACCOUNTSETTINGS_EMAIL");
		assertEquals("dana@example.com", driver.text("text_edit"));
		// Eleven backspaces erase the domain after the @ before the new one is typed.
		driver.type("text_edit", "\b\b\b\b\b\b\b\b\b\b\bbakery.example");
		driver.tap("positive");
		assertEquals(res("TXT_EMAIL_SUCCESS"), driver.text("text"));
		// After a restart the app still has the changed address, so it reached the server or its
		// data.
		driver.relaunch(NO_ARGS);
		assertEquals("dana@bakery.example", driver.data().getEmail());
	}

	@Test
	void facebookSyncFromTheStartupQuestionAndTheAccountSettings() throws Exception {
		shop();
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 2);
		assertTrue(setting("TXT_ACCOUNTSETTINGS_SUBSCRIBE") >= 0);
		// Before subscribing the menu offers subscribing and has no FB sync entry.
		assertEquals(-1, setting("TXT_ACCOUNTSETTINGS_SYNC_WITH_FB"));
		driver.tap("close_sec_menu");
		// Not quiet, so the startup popups are left to show at the relaunch below.
		subscribeWithPromo("free", "Free year", 0, false);
		// Saved because a relaunch reloads the flags from the settings file and would drop these
		// otherwise.
		FeatureFlags.save();
		driver.relaunch(NO_ARGS);
		assertEquals(res("TXT_APP_LAUNCHED_TITLE"), driver.text("title"));
		// Declining the launched popup brings up the FB polling question, which is accepted.
		driver.tap("negative");
		assertEquals(res("TXT_FB_POLLING_TITLE"), driver.text("title"));
		driver.tap("positive");
		assertTrue(serverApp().isFbPollingEnabled());
		account("TXT_ACCOUNTSETTINGS_SYNC_WITH_FB");
		// Once subscribed the subscribe entry is no longer offered.
		assertEquals(-1, setting("TXT_ACCOUNTSETTINGS_SUBSCRIBE"));
		// Row 3's text1 shows this glyph after the sync entry was tapped, and the server has
		// polling off.
		assertEquals("\uF096", text(driver.find(driver.row("sec_menu_list", 3), "text1")));
		assertEquals(Boolean.FALSE, Boolean.valueOf(serverApp().isFbPollingEnabled()));
	}

	/** Cancels from the account settings: yes, then the word typed and "delete". */
	void cancel(String word) throws Exception {
		account("TXT_ACCOUNTSETTINGS_CANCEL_APP");
		driver.tap("positive");
		assertEquals(res("TXT_CONFIRMCANCEL_TEXT"), driver.text("text"));
		driver.type("text_edit", word);
		driver.tap("positive");
	}

	@Test
	void cancelNeedsTheWordThenTakesThePublishedAppOutOfTheStoreAndDeletesOneNeverSubmitted() throws Exception {
		shop();
		subscribeWithPromo("free", "Free year", 0, true);
		account("TXT_ACCOUNTSETTINGS_CANCEL_APP");
		assertEquals(res("TXT_CANCELSUB_TITLE"), driver.text("title"));
		// The negative button on the first prompt dismisses it without cancelling; cancel() then
		// starts over.
		driver.tap("negative");
		cancel("shut down");
		// A word other than the one asked for leaves the app published at status 3.
		assertEquals(res("TXT_CANCELSUB_UNCONFIRMED"), driver.text("text"));
		driver.tap("single_negative");
		assertEquals(3, serverApp().getStatus());
		cancel("shutdown");
		// The first accepted cancel ends the subscription, subscription status 0.
		assertEquals(res("TXT_CANCELSUB_CONFIRM"), driver.text("text"));
		driver.tap("single_negative");
		assertEquals(0, serverApp().getSubscriptionStatus());
		// The same word capitalised is accepted too; this cancel removes the app, and a fetch of
		// it answers -2.
		cancel("Shutdown");
		assertEquals(res("TXT_CANCELAPP_CONFIRM"), driver.text("text"));
		Heard fetched = new Heard();
		driver.data().fetchAppDetailsCallback(fetched);
		driver.idle();
		assertEquals("[-2]", fetched.results.toString());
	}

	@Test
	void loggingOutEndsTheSessionAndGoesBackToTheSignIn() throws Exception {
		shop();
		account("TXT_ACCOUNTSETTINGS_LOGOUT");
		driver.tap("positive");
		driver.waitFor("fblogin");
		// Logging out removes the stored access token, so a relaunch starts at the sign-in again.
		assertNull(FeatureFlags.getString("ACCESS_TOKEN", null));
		driver.relaunch(NO_ARGS);
		driver.waitFor("fblogin");
	}

	@Test
	void termsShowInTheWebDialogAndContactUsWritesAnEmail() throws Exception {
		shop();
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 3);
		assertTrue(webAddress().endsWith("/tnc.html"));
		assertTrue(web().getText().indexOf("Terms of use") > 0);
		driver.tap("close_web");
		assertNull(web());
		driver.tap("menu_but");
		driver.tapRow("main_menu_list", 4);
		// PhoneApps records each request to the phone's apps as a line of text; contact us asks
		// for a mail with no subject or body.
		assertEquals("mail: to=" + res("TXT_CONTACT_US_EMAIL") + " subject=null body=null", PhoneApps.getRequests().lastElement());
	}
}
