/*
 * Drives the merchant app end to end through AppDriver against a local server. Each test builds a
 * fresh driver, signs in, makes the app and then taps, types and relaunches. It checks three
 * things: the on-screen text, the local app data and FeatureFlags, and the server's record fetched
 * over HTTP. The helpers below turn list rows, rollers, drags and image picks into touch events or
 * UI-thread tasks, then wait with driver.idle() so each assertion sees the app at rest. Tests
 * depend on call order: createApp must come first, and server.stop() makes every later server call
 * fail.
 */
package com.lanretec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanretec.framework.os.impl.ImagePickCallback;
import com.lanretec.framework.os.impl.ImagePicker;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.DisplayProbe;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutImages;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;
import com.lanretec.resource.ResourceMap;

/**
 * The merchant's jobs A1-A8 and A14 (issue 8), run through the program against the server
 * replacement: sign in and make the app, edit it, commit and publish, and the start-up prompts.
 */
class MerchantAppTest {
	/**
	 * One empty argument array shared by every launch and relaunch, so each start runs without
	 * command-line arguments.
	 */
	static final String[] NO_ARGS = new String[0];
	/**
	 * Replaced before each test and stopped after it, so no screen, data or server state carries
	 * over between tests.
	 */
	AppDriver driver;

	@BeforeEach
	void start() throws Exception {
		driver = new AppDriver();
	}

	@AfterEach
	void end() throws Exception {
		driver.stop();
	}

	@Test
	void signingInPickingAPageAndAnEmailMakeTheAppAndALaterStartOpensIt() throws Exception {
		// Starts signed out as "admin" and waits for the setup screen before tapping the sign-in
		// button, which fills pages_list with two pages.
		driver.launch("admin", null, NO_ARGS);
		driver.waitForScreen(SellApp.STATE_EXTRA);
		driver.tap("fblogin");
		assertEquals(2, rowCount("pages_list"));
		// Typing into the search field filters the list only after the search delay, so settle()
		// must run before reading row 0.
		driver.type("search_edit", "Flower");
		settle();
		assertEquals("Dana's Flower Shop", rowText("pages_list", 0, "text0"));
		driver.tapRow("pages_list", 0);
		// Twenty-two backspaces clear the field's prefilled text before the new address is typed;
		// tapping outside would otherwise append to it.
		driver.type("email_edit", "\b".repeat(22) + "shop@example.com");
		// the search field's end of editing searches no more
		settle();
		driver.tap("start");
		driver.waitForScreen(SellApp.STATE_MAIN);
		// The server record shows which page the app was made from; the row tapped was the first
		// match of the filtered list.
		assertEquals("pg-300002", serverApp().getString("page_id"));
		assertEquals(text("TXT_APP_READY_TITLE"), driver.text("title"));
		driver.tap("single_positive");

		// A relaunch reads the saved data again, so the email and name come back without signing
		// in, and the main screen opens unpublished.
		driver.relaunch(NO_ARGS);
		driver.waitForScreen(SellApp.STATE_MAIN);
		assertEquals("shop@example.com", driver.data().getEmail());
		assertEquals("Dana's Flower Shop", driver.text("name_edit"));
		assertEquals(text("TXT_NOTPUBLISHED_TITLE"), driver.text("title"));

		// Without an app id the main view, refreshed (as on a resume), hands over to the setup screen.
		driver.data().appId = null;
		// ScreenRefreshTask is run on the UI thread through AppDriver.ui; with appId cleared it
		// switches back to the setup screen and reloads pages_list.
		AppDriver.ui(new ScreenRefreshTask(driver.app));
		driver.waitForScreen(SellApp.STATE_EXTRA);
		assertNotNull(driver.waitFor("pages_list"));
	}

	@Test
	void aFailedCreationOrPageLoadOffersARetryAndStaysOnSetup() throws Exception {
		driver.launch("admin", null, NO_ARGS);
		driver.tap("fblogin");
		driver.waitFor("pages_list");
		// With the server down, tapping a page makes the creation request fail and brings up the
		// create-error dialog.
		driver.server.stop();
		driver.tapRow("pages_list", 0);
		assertEquals(text("TXT_CREATE_APP_ERROR"), driver.text("text"));
		// Dismissing the error leaves the setup screen current and no app id saved, so the
		// merchant can pick again.
		driver.tap("single_negative");
		assertEquals(SellApp.STATE_EXTRA, driver.app.getCurrentScreen().getId());
		assertNull(driver.data().getAppId());
		// Signed in, a later start goes to the pages at once; they fail to load.
		driver.relaunch(NO_ARGS);
		assertEquals(text("TXT_LOGIN_ERROR"), driver.text("text"));
		assertEquals(SellApp.STATE_EXTRA, driver.app.getCurrentScreen().getId());
	}

	@Test
	void anEditedNameShowsAtOnceAndWaitsForTheCommit() throws Exception {
		createApp();
		// Six backspaces remove the name's last six characters and "Breads" replaces them; the
		// edit counts only once the done button is tapped.
		driver.type("name_edit", "\b\b\b\b\b\bBreads");
		assertFalse(driver.data().appEdited);
		// Tapped 10 px in from the left and 10 px up from the bottom of the done button, through
		// tapAt's negative-offset rule.
		tapAt(driver.find("name_edit_done"), 10, -10);
		assertEquals("Dana's Breads", driver.data().getAppDetails().getName());
		assertEquals("Dana's Breads", driver.text("name_edit"));
		// The local name, the field and the IS_APP_EDITED flag change at once, but the server
		// still holds the old name until a commit.
		assertTrue(FeatureFlags.getBoolean("IS_APP_EDITED", false));
		assertEquals(text("TXT_PUBLISH_YOUR_APP"), driver.text("commit_app"));
		assertEquals("Dana's Bakery", serverApp().getString("name"));
	}

	@Test
	void aPickedLogoShowsScaledToTheLogoSizeAndWaitsForTheCommit() throws Exception {
		createApp();
		File file = image(400, 300);
		// A 400x300 picture fitted into the default 200x200 logo box scales by 0.5 to 200x150,
		// keeping its aspect ratio.
		assertEquals("200x150", pickShown(new LogoPickListener(view()), file, "logo"));
		assertEquals(file.getPath(), driver.data().getAppDetails().getPicture());
		assertNotNull(driver.find("commit_app"));
	}

	@Test
	void aPickedCoverShowsScaledToTheCoverSizeAndWaitsForTheCommit() throws Exception {
		createApp();
		File file = image(800, 500);
		// An 800x500 picture fitted into the default 600x600 cover box scales by 0.75 to 600x375.
		assertEquals("600x375", pickShown(new CoverImagePicker(view()), file, "cover"));
		assertEquals(file.getPath(), driver.data().getAppDetails().getCover());
		assertNotNull(driver.find("commit_app"));
	}

	@Test
	void theAboutTextIsWrittenInTheMultiLineEditor() throws Exception {
		createApp();
		assertEquals(text("TXT_EMPTY_ABOUT"), rowText("about_list", 1, "html0"));
		driver.tap(driver.find(driver.row("about_list", 1), "button0"));
		assertEquals(text("TXT_EDIT_ABOUT"), driver.text("title"));
		driver.type("text_edit", "Fresh bread\nSince 1990");
		driver.tap("positive");
		assertEquals("Fresh bread\nSince 1990", driver.data().getAppDetails().getAbout());
		// The saved about text keeps its newline, and the row's HTML shows it as a <br/> break.
		assertTrue(rowText("about_list", 1, "html0").contains("Fresh bread<br/>Since 1990"));
		assertNotNull(driver.find("commit_app"));
	}

	@Test
	void aBranchIsAddedLocatedGivenAPhoneAndDeleted() throws Exception {
		createApp();
		driver.tap("add_branch_but");
		// A new branch becomes row 2 of about_list with a numbered name and the empty-location
		// text until an address is set.
		assertEquals("Location #1", rowText("about_list", 2, "text0"));
		assertEquals(text("TXT_EMPTY_LOCATION"), rowText("about_list", 2, "text1"));
		tapInRow(2, "text1");
		driver.type("text_edit", "12 Main Street");
		settle();
		// Choosing the first address suggestion stores the address and a non-zero latitude, and
		// sets the row's icon to an image whose id is an http URL.
		driver.tapRow("list", 0);
		Branch branch = driver.data().getAppDetails().getBranch(0);
		assertEquals("12 Main Street", branch.getAddress());
		assertTrue(branch.getLatitude() != 0f);
		assertEquals("12 Main Street", rowText("about_list", 2, "text1"));
		assertTrue(((LayoutImageItem) driver.find(driver.row("about_list", 2), "icon0")).getImageId().startsWith("http"));
		tapInRow(2, "text2");
		driver.type("text_edit", "+1 555-0100x");
		driver.tap("positive");
		// The trailing "x" typed into the phone field is not kept in the stored phone or in the
		// row.
		assertEquals("+1 555-0100", branch.getPhone());
		assertEquals("+1 555-0100", rowText("about_list", 2, "text2"));

		tapInRow(2, "button3");
		assertEquals(text("TXT_DEL_BRANCH_QUERY"), driver.text("text"));
		// The delete query's negative button keeps the branch; only the positive one removes it
		// and brings back the add button.
		driver.tap("negative");
		assertEquals(1, driver.data().getAppDetails().getBranchCount());
		tapInRow(2, "button3");
		driver.tap("positive");
		assertEquals(0, driver.data().getAppDetails().getBranchCount());
		assertNotNull(driver.find("add_branch_but"));
	}

	@Test
	void openingHoursAreAddedDeletedAndSaved() throws Exception {
		createApp();
		driver.tap("add_branch_but");
		tapInRow(2, "button2");
		// The first entry rolls the end day down one and the end time down two quarters, giving
		// Sun to Mon, 12:00 to 12:30; the second rolls nothing, giving Sun, 12:00 to 12:00.
		addHours(1, 2);
		addHours(0, 0);
		assertEquals("Sun to Mon: 12:00 to 12:30", rowText("list", 0, "text0"));
		assertEquals("Sun: 12:00 to 12:00", rowText("list", 1, "text0"));
		// Deleting row 1 leaves two rows; opening the editor from the last row and cancelling adds
		// nothing.
		tapInRow("list", 1, "del_hours");
		assertEquals(2, rowCount("list"));
		tapInRow("list", 1, "icon0");
		driver.tap("cancel_hours");
		assertEquals(2, rowCount("list"));
		driver.tap("positive");
		assertEquals("Sun to Mon: 12:00 to 12:30", rowText("about_list", 2, "text3"));
		// After the dialog's positive button the first stored entry ends at minute 30, matching
		// the two quarter-hour steps.
		assertEquals(30, ((OpeningHours) driver.data().getAppDetails().getBranch(0).getOpeningHours().nextElement()).getToMin());
	}

	@Test
	void theHoursEditorTakesNoTapsHiddenAndCancelKeepsTheBranch() throws Exception {
		createApp();
		driver.tap("add_branch_but");
		tapInRow(2, "button2");
		// The hidden editor is only transparent: a tap where its save button lies adds nothing.
		driver.waitFor("list");
		// The save button's position is looked up through the dialog while the editor is hidden;
		// the row count stays at 1.
		tapAt(driver.app.dialog.findItem("save_hours"), 5, 5);
		assertEquals(1, rowCount("list"));
		addHours(0, 0);
		// The negative button throws away the added hours, so the branch keeps no opening hours
		// and the row shows the empty text.
		driver.tap("negative");
		assertNull(driver.data().getAppDetails().getBranch(0).getOpeningHours());
		assertEquals(text("TXT_EMPTY_OPENING_HOURS"), rowText("about_list", 2, "text3"));
	}

	@Test
	void aCommitAsksForAMissingNameThenAMissingAboutText() throws Exception {
		createApp();
		// Thirteen backspaces empty the name and the newline ends the editing, so the commit finds
		// no name.
		driver.type("name_edit", "\b".repeat(13) + "\n");
		driver.tap("commit_app");
		assertEquals(text("TXT_SUBMIT_NONAME_ERROR"), driver.text("text"));
		driver.tap("positive");
		// The positive button of the no-name prompt puts the name field back into editing.
		assertTrue(DisplayProbe.isEditing(driver.find("name_edit")));
		driver.type("name_edit", "Crumbs\n");
		driver.tap("commit_app");
		assertEquals(text("TXT_SUBMIT_NOABOUT_ERROR"), driver.text("text"));
		// The negative button of the no-about prompt only closes it; the positive one opens the
		// about editor.
		driver.tap("negative");
		assertNull(driver.find("text_edit"));
		driver.tap("commit_app");
		driver.tap("positive");
		assertEquals(text("TXT_EDIT_ABOUT"), driver.text("title"));
		assertNotNull(driver.find("text_edit"));
	}

	@Test
	void aCommitWithoutSubscriptionOpensThePlansAndWithOneSendsTheChanges() throws Exception {
		createApp();
		writeAbout("Fresh bread");
		pickShown(new LogoPickListener(view()), image(400, 300), "logo");
		pickShown(new CoverImagePicker(view()), image(800, 500), "cover");
		driver.tap("commit_app");
		// Without a subscription the commit opens the plans dialog instead of sending, so the
		// server's about is still empty.
		assertNotNull(driver.find("promo_button"));
		assertNull(serverApp().getString("about"));
		// Subscribed on the vendor's page, paid (the payment stand-in), the app is published.
		driver.server.getPayments().paySubscription(driver.data().getAppId());
		driver.tap("plan0");
		driver.submitForm();
		driver.tap("single_positive");
		JsonObject app = serverApp();
		// Once paid, the commit sends about, logo and cover: the pictures come back as http URLs,
		// the status reads 3 and the edited flag is cleared.
		assertEquals(3, app.getInt("status", 0));
		assertEquals("Fresh bread", app.getString("about"));
		assertTrue(app.getString("pic").startsWith("http"));
		assertTrue(app.getString("cover").startsWith("http"));
		assertFalse(FeatureFlags.getBoolean("IS_APP_EDITED", true));

		assertEquals(text("TXT_APP_LAUNCHED_TITLE"), driver.text("title"));
		driver.tap("negative");
		writeAbout("\b\b\b\b\bcakes");
		driver.tap("commit_app");
		// With the subscription in place a later commit sends at once and opens no plans dialog.
		assertNull(driver.find("promo_button"));
		assertEquals("Fresh cakes", serverApp().getString("about"));
		// The commit's refresh brings the next start-up prompt.
		assertEquals(text("TXT_FB_POLLING_TITLE"), driver.text("title"));
		driver.tap("negative");

		// A failed commit keeps the edits for the next one.
		writeAbout("!");
		// Stopping the server makes this commit fail; IS_APP_EDITED stays true so the edits go out
		// with the next commit.
		driver.server.stop();
		driver.tap("commit_app");
		assertEquals(text("TXT_COMMIT_ERROR"), driver.text("text"));
		assertTrue(FeatureFlags.getBoolean("IS_APP_EDITED", false));
	}

	@Test
	void theStartUpPromptsComeOneAStartInTheirOrder() throws Exception {
		createApp();
		writeAbout("Fresh bread");
		driver.tap("commit_app");
		// Pays through a 14-day promo code; each following start shows one prompt, in the order of
		// titles, dismissed with the negative button.
		subscribe(14);
		String[] titles = {"TXT_APP_LAUNCHED_TITLE", "TXT_PROMOTE_TEASER_TITLE", "TXT_FB_POLLING_TITLE"};
		for (int i = 0; i < titles.length; i++) {
			driver.relaunch(NO_ARGS);
			assertEquals(text(titles[i]), driver.text("title"));
			driver.tap("negative");
		}
		// Dismissing the polling prompt turns fb_polling off on the server.
		assertFalse(serverApp().getBoolean("fb_polling", true));
		driver.relaunch(NO_ARGS);
		// The trial reminder's {0} is filled with the code's 14 days.
		assertEquals(text("TXT_VALIDATESUB_TRIAL_DAYS").replace("{0}", "14"), driver.text("title"));
		driver.tap("negative");
		assertNull(driver.find("perm_title"));

		// Push asked for, once the trial reminder has been given today, when it was not asked yet;
		// the row asks the host, which grants it, and it is not asked again.
		FileWriter settings = new FileWriter(driver.settings, true);
		// Appended to the settings file so the next start finds this permission not yet asked for.
		settings.write("PERMISSION_3=0\n");
		settings.close();
		driver.relaunch(NO_ARGS);
		assertEquals(text("TXT_DEVICE_PERM_TITLE"), driver.text("perm_title"));
		// The permission screen opens without a dialog; tapping its row asks the host, which
		// grants it and changes the row's text.
		assertNull(driver.app.dialog);
		driver.tapRow("perm_list", 0);
		assertEquals("\uf046", rowText("perm_list", 0, "text0"));
		driver.tap("perm_continue");
		assertNull(driver.find("perm_title"));
		driver.relaunch(NO_ARGS);
		assertNull(driver.find("perm_title"));
	}

	/**
	 * The back key: on the main view after the setup the app leaves (the setup is left behind);
	 * while a dialog's field edits only the editing ends, then the dialog closes; an open prompt
	 * closes and nothing more.
	 */
	@Test
	void theBackKeyEndsEditingThenClosesAPromptOrDialogAndLeavesTheSetupBehind() throws Exception {
		createApp();
		// Back on the main view leaves the app without returning to the setup, so the screen id is
		// still STATE_MAIN.
		driver.back();
		assertEquals(SellApp.STATE_MAIN, driver.app.getCurrentScreen().getId());
		driver.tap(driver.find(driver.row("about_list", 1), "button0"));
		driver.type("text_edit", "Fresh bread");
		// The first back only ends editing and keeps the typed text; the second closes the about
		// dialog.
		driver.back();
		assertFalse(DisplayProbe.isEditing(driver.find("text_edit")));
		assertEquals("Fresh bread", driver.text("text_edit"));
		driver.back();
		assertNull(driver.app.dialog);

		FileWriter settings = new FileWriter(driver.settings, true);
		settings.write("PERMISSION_3=0\n");
		settings.close();
		driver.relaunch(NO_ARGS);
		// Closes the two start-up prompts so the permission screen shows; back then closes it and
		// nothing more.
		driver.tap("single_positive");
		driver.tap("negative");
		assertEquals(text("TXT_DEVICE_PERM_TITLE"), driver.text("perm_title"));
		driver.back();
		assertNull(driver.find("perm_title"));
		assertEquals(SellApp.STATE_MAIN, driver.app.getCurrentScreen().getId());
	}

	/** Signs in, makes the app of the first page and closes the app-created popup. */
	void createApp() throws Exception {
		driver.launch("admin", null, NO_ARGS);
		driver.tap("fblogin");
		driver.tapRow("pages_list", 0);
		driver.tap("start");
		// Closes the app-ready popup and the tip, leaving the main screen ready for edits.
		driver.tap("single_positive");
		driver.tap("close_tip");
	}

	/** Types the text at the end of the about text and saves it. */
	void writeAbout(String text) throws Exception {
		// Opens the about editor from row 1's button; the typed text is added after the text
		// already there.
		driver.tap(driver.find(driver.row("about_list", 1), "button0"));
		driver.type("text_edit", text);
		driver.tap("positive");
	}

	/**
	 * In the open subscribe dialog: a promo code of the trial days is applied and taken; the
	 * success note closes, and the commit goes on.
	 */
	void subscribe(int trialDays) throws Exception {
		// The code expires one day (86400000 ms) after now, so it is valid throughout the test.
		driver.server.getStore().addPromoCode("FREE", "Free", trialDays, System.currentTimeMillis() + 86400000L);
		driver.type("promo_code", "FREE");
		driver.tap("promo_button");
		driver.tap("plan0");
		assertEquals(text("TXT_PUBLISH_SUCCESS_TITLE"), driver.text("title"));
		driver.tap("single_positive");
		// Waits after closing the success note so the commit that follows it has finished before
		// the caller asserts.
		driver.idle();
	}

	/** In the hours dialog: the editor opens, the day and time rollers move down, and it is saved. */
	void addHours(int days, int quarters) throws Exception {
		// The last row of the hours list opens the editor, so each call adds one entry after the
		// earlier ones.
		tapInRow("list", rowCount("list") - 1, "icon0");
		rollDown("to_dow", days);
		rollDown("to_time", quarters);
		driver.tap("save_hours");
	}

	/** Taps the roller's wheel the rows below its middle (at most 2), which turns it to that row. */
	void rollDown(String roller, int rows) throws Exception {
		if (rows > 0) {
			LayoutItem item = driver.waitFor(roller);
			// The tap lands rows fifths of the height below the middle; for a 100 px roller and
			// rows 2 that is 40 px below centre. Zero rows taps nothing.
			tapAt(item, item.getWidth() / 2, item.getHeight() / 2 + rows * item.getHeight() / 5);
		}
	}

	int rowCount(String list) throws Exception {
		driver.waitFor(list);
		int rows = 0;
		// Counts rows until row() returns null, so an empty list gives 0; waitFor first makes sure
		// the list exists.
		while (driver.row(list, rows) != null) {
			rows++;
		}
		return rows;
	}

	/**
	 * The file chooser's choice, as ImageChooser hands it on: the file scaled to the size the
	 * settings give (LOGO_ or COVER_WIDTH and HEIGHT, 200 and 600 by default) into the callback's
	 * slot; returns the size of the image the item then shows.
	 */
	String pickShown(ImagePickCallback callback, File file, String item) throws Exception {
		// Only "logo" takes 200 as its default; any other item takes 600. The key is the
		// upper-cased item, such as LOGO_WIDTH.
		int size = item.equals("logo") ? 200 : 600;
		String key = item.toUpperCase();
		AppDriver.ui(new Pick(callback, file, FeatureFlags.getInt(key + "_WIDTH", size), FeatureFlags.getInt(key + "_HEIGHT", size)));
		driver.idle();
		// The item's image id looks up the image itself; width and height are read with no
		// observer.
		Image image = LayoutImages.get(((LayoutImageItem) driver.waitFor(item)).getImageId());
		return image.getWidth(null) + "x" + image.getHeight(null);
	}

	AppBuilderView view() {
		// The cast holds only while the app builder is the current screen, as it is after
		// createApp.
		return (AppBuilderView) driver.app.getCurrentScreen().getView();
	}

	/** Taps the item of the about list's row, once the list is scrolled up to show the row whole. */
	void tapInRow(int row, String name) throws Exception {
		// Drags about_list up by 300 px so a lower row lies fully on screen before its item is
		// tapped.
		AppDriver.ui(new Drag(driver.waitFor("about_list"), -300));
		driver.idle();
		tapInRow("about_list", row, name);
	}

	void tapInRow(String list, int row, String name) throws Exception {
		driver.tap(driver.find(driver.row(list, row), name));
	}

	String rowText(String list, int row, String name) throws Exception {
		driver.waitFor(list);
		return DisplayProbe.text(driver.find(driver.row(list, row), name));
	}

	/** Taps the item at the offset from its top left corner (negative: from its bottom). */
	void tapAt(LayoutItem item, int dx, int dy) throws Exception {
		int x = item.getX() + dx;
		// A negative dy counts up from the bottom edge: with y 100, height 40 and dy -10 the tap
		// lands at y 130.
		int y = dy < 0 ? item.getY() + item.getHeight() + dy : item.getY() + dy;
		// Press and release are queued separately on the UI thread at the same point, then idle
		// waits for the app to handle the tap.
		AppDriver.ui(driver.new Touch(x, y, Display.TOUCH_PRESS));
		AppDriver.ui(driver.new Touch(x, y, Display.TOUCH_RELEASE));
		driver.idle();
	}

	/** Lets a search's delay (half a second) pass and the app come to rest. */
	void settle() throws Exception {
		// 700 ms gives the half-second search delay a 200 ms margin before the wait for idle.
		Thread.sleep(700L);
		driver.idle();
	}

	File image(int width, int height) throws Exception {
		// The file is named by width only, in the driver's base directory.
		File file = new File(driver.base, "picked" + width + ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	static String text(String key) {
		return ResourceMap.getString(key);
	}

	/** The app's record as the server has it (get_app_details). */
	JsonObject serverApp() throws Exception {
		// Posts the driver's current app id as JSON to get_app_details and returns the reply's
		// "app" object, so it needs an app already made.
		HttpURLConnection connection = (HttpURLConnection) new URL(driver.server.getUrl() + "/api/get_app_details").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(("{\"app_id\":\"" + driver.data().getAppId() + "\"}").getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		String reply = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return ((JsonObject) JsonParser.parse(reply)).getObject("app");
	}

	/** A finger drawn up or down the item from its middle. */
	static class Drag implements Runnable {
		final LayoutItem item;
		final int dy;

		Drag(LayoutItem item, int dy) {
			this.item = item;
			this.dy = dy;
		}

		public void run() {
			int x = item.getX() + item.getWidth() / 2;
			int y = item.getY() + item.getHeight() / 2;
			DisplayProbe.touch(Display.TOUCH_PRESS, x, y, x, y);
			for (int i = 1; i <= 10; i++) {
				// Ten steps of dy/10 each, for -300 thirty pixels at a time, then a release at the
				// full offset; the last two arguments stay at the start point.
				DisplayProbe.touch(Display.TOUCH_DRAG, x, y + dy * i / 10, x, y);
			}
			DisplayProbe.touch(Display.TOUCH_RELEASE, x, y + dy, x, y);
		}
	}

	/** ImagePicker.deliver (package-private), on the UI thread. */
	static class Pick implements Runnable {
		final ImagePickCallback callback;
		final File file;
		final int width;
		final int height;

		Pick(ImagePickCallback callback, File file, int width, int height) {
			this.callback = callback;
			this.file = file;
			this.width = width;
			this.height = height;
		}

		public void run() {
			try {
				// deliver is looked up by its exact parameter types and made accessible; the null
				// receiver works because the method is static.
				Method deliver = ImagePicker.class.getDeclaredMethod("deliver", File.class, int.class, int.class, ImagePickCallback.class);
				deliver.setAccessible(true);
				deliver.invoke(null, file, Integer.valueOf(width), Integer.valueOf(height), callback);
			} catch (Exception e) {
				// run() cannot throw checked exceptions, so a failed lookup or call is rethrown
				// unchecked on the UI thread.
				throw new IllegalStateException(e);
			}
		}
	}
}
