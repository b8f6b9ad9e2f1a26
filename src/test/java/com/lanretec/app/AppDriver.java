/*
 * Runs the whole program inside a test as a user would: the stub server starts in-process, each
 * launch writes a settings file and starts the app through AppHost.main, and touches and keys go
 * to the Display as the window gives them. Control goes from the test thread to the UI thread
 * through ui(), which waits and rethrows there; find, tap, type and the other helpers first call
 * idle() so they act on a screen at rest. idle() combines the data layer's request queue, a scan
 * of SwingWorker threads and a UI-thread check of the event queue and animations. A relaunch first
 * runs stopApp(), which ends the app and its pollers and resets static state, so launches never
 * share state except the settings and data files they are handed.
 */
package com.lanretec.app;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import com.lanretec.core.AppHost;
import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.os.impl.StorageManager;
import com.lanretec.framework.ui.Application;
import com.lanretec.framework.ui.BaseView;
import com.lanretec.framework.ui.Screen;
import com.lanretec.framework.ui.impl.AppWindow;
import com.lanretec.framework.ui.impl.NotificationManagerImpl;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.DisplayProbe;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.stubs.StubServer;

/**
 * Runs the program in the test, as a user would: the server replacement in-process on a free
 * port, the app started the way core.AppHost starts it (headless: no window), touches and keys
 * given to the Display as the window gives them. Each launch starts the program anew: the
 * static state of the framework and the app is reset. Data-layer calls from the test thread are
 * safe once the first screen has followed the splash (waitFor, waitForScreen) and idle() has
 * returned; their answers come on the UI thread, so idle() again before reading them. Typical use:
 * <pre>
 * AppDriver driver = new AppDriver();
 * driver.launch("admin", null, new String[0]);
 * driver.tap("fblogin");
 * ...
 * driver.stop();
 * </pre>
 */
public class AppDriver {
	/** How long idle() and waitFor wait before the test fails, in ms. */
	static final long TIMEOUT = 15000L;
	/** How long an animation that does not end (a spinner) may hold idle() up, in ms. */
	static final long ANIMATION_WAIT = 2000L;
	/** How long after a SwingWorker thread ran idle() waits, in ms. */
	static final long WORKER_WAIT = 60L;
	/** The CPU time of each SwingWorker thread when idle() last looked, and when one last ran. */
	private static final Map workerTimes = new HashMap();
	/**
	 * When a SwingWorker thread was last seen running, in ms since the epoch.
	 */
	private static long workerRan;

	public final StubServer server;
	/** The folder of the settings files and the data folders, deleted by stop(). */
	public final File base;
	/** The running app, null after stopApp. */
	public SellApp app;
	/** The settings file of the last launch. */
	public File settings;
	/**
	 * Numbers the settings and data folders so no two launches of one driver share them.
	 */
	private int launches;

	/** Starts the server replacement on a free port. */
	public AppDriver() throws IOException {
		// Port 0 lets the system pick a free port; the URL is written into each settings file.
		server = StubServer.start(0);
		base = Files.createTempDirectory("appdriver").toFile();
	}

	/**
	 * Starts the app built as appType ("admin" or "customer") for the app appId (null: none),
	 * with a fresh data folder, and the launch arguments (a URI, or a notification
	 * "TYPE|id|text"); an app running before is stopped first. Returns when it is idle.
	 */
	public SellApp launch(String appType, String appId, String[] args) throws Exception {
		launches++;
		// Each launch has its own files: the second is settings2.properties with folder data2.
		settings = new File(base, "settings" + launches + ".properties");
		Writer out = new FileWriter(settings);
		// The device has denied pushes (PERMISSION_3): a test opens its notifications itself.
		out.write("SERVER_URL=" + server.getUrl() + "\nAPP_TYPE=" + appType + "\nPERMISSION_3=2\nDATA_DIR="
				+ new File(base, "data" + launches).getPath().replace('\\', '/') + "\n"
				+ (appId != null ? "APP_ID=" + appId + "\n" : ""));
		out.close();
		return relaunch(args);
	}

	/** Stops the app and starts it again on the same settings and data folder, as a restart does. */
	public SellApp relaunch(String[] args) throws Exception {
		return relaunch(settings, args);
	}

	/**
	 * Stops the app and starts the one of an earlier launch (its settings file, kept from the
	 * field settings) again, with its data folder.
	 */
	public SellApp relaunch(File settings, String[] args) throws Exception {
		// The old app stops before the property names the new file, and FeatureFlags.reload then
		// reads that file; isAdmin is derived from the reloaded flags.
		stopApp();
		this.settings = settings;
		System.setProperty("appsell.settings", settings.getPath());
		FeatureFlags.reload();
		AppDataManager.isAdmin = "admin".equals(FeatureFlags.getString("APP_TYPE", null));
		AppDataManager.isMarketing = false;
		// Storage and notifications are static, so they are reset here or the new launch would see
		// the old app's.
		StorageManager.reset();
		NotificationManagerImpl.getInstance().reset();
		AppHost.main(args);
		app = SellApp.getInstance();
		idle();
		return app;
	}

	/** The app's data layer. */
	public AppDataManager data() {
		return app.getDataManager();
	}

	/** Ends the app as closing its window does, and its timers and requests. */
	public void stopApp() throws Exception {
		if (app == null) {
			return;
		}
		// The data layer is taken before ui() runs, so the finally block can shut its pollers even
		// when ending the app fails.
		AppDataManager data = app.getDataManager();
		try {
			ui(new Ending(app));
		} finally {
			data.threadPoller.shutdown();
			data.publicPoller.shutdown();
			data.privatePoller.shutdown();
			data.promoPoller.shutdown();
			data.api.reset();
			app = null;
			System.clearProperty("appsell.settings");
			// Clearing the property before reload leaves the flags with no settings file until the
			// next launch.
			FeatureFlags.reload();
		}
	}

	/**
	 * The customer pays the coupon "Sourdough" on the payment page (the payment stand-in's own call
	 * makes the payment go through); more is added to the page's query. Returns the page's answer,
	 * its redirect not followed.
	 */
	public HttpURLConnection payCoupon(String custId, String flyerId, String more) throws IOException {
		server.getPayments().payPurchase(custId, flyerId);
		// The connection is not opened until the caller reads the answer, such as getResponseCode.
		HttpURLConnection page = (HttpURLConnection) new URL(server.getUrl() + "/pay/confirm?flyer_id="
				+ URLEncoder.encode(flyerId, "UTF-8") + "&cust_id=" + custId + "&title=Sourdough" + more).openConnection();
		page.setRequestMethod("POST");
		// The redirect is not followed, so the caller can read the 302 and its Location.
		page.setInstanceFollowRedirects(false);
		return page;
	}

	/** Stops the app and the server, and deletes the folders. */
	public void stop() throws Exception {
		try {
			stopApp();
		} finally {
			// The server stops and the folders go even when stopping the app fails.
			server.stop();
			delete(base);
		}
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	/**
	 * Waits until the app is at rest: no request waits or runs, no sign-in or page load runs,
	 * the UI thread has nothing queued and the screen does not move (an animation that goes on,
	 * such as a spinner, is waited for ANIMATION_WAIT at most).
	 */
	public void idle() throws Exception {
		long start = System.currentTimeMillis();
		long movingSince = 0L;
		// Counts checks in a row that found the app at rest; three are needed, and any busy check
		// sets it back to 0.
		int calm = 0;
		UiCheck check = new UiCheck();
		while (calm < 3) {
			if (System.currentTimeMillis() - start > TIMEOUT) {
				throw new AssertionError("the app does not come to rest");
			}
			boolean quiet = (app == null || app.getDataManager().api.isIdle()) && !isLoading();
			if (quiet) {
				ui(check);
				long now = System.currentTimeMillis();
				// movingSince keeps when the current animation was first seen, and 0 when nothing
				// moves; a spinner holds idle() only until ANIMATION_WAIT has passed since then.
				movingSince = check.moving ? (movingSince == 0L ? now : movingSince) : 0L;
				quiet = check.queueEmpty && (!check.moving || now - movingSince > ANIMATION_WAIT);
			}
			calm = quiet ? calm + 1 : 0;
			Thread.sleep(5L);
		}
	}

	/**
	 * Whether a sign-in or a web page is being read (a SwingWorker's background work runs), or a
	 * SwingWorker thread ran within WORKER_WAIT: its done() comes on a Swing timer 33 ms later.
	 */
	private static boolean isLoading() {
		// Every thread is looked at, but a worker in doInBackground ends the scan at once.
		Iterator threads = Thread.getAllStackTraces().entrySet().iterator();
		while (threads.hasNext()) {
			Map.Entry entry = (Map.Entry) threads.next();
			Thread thread = (Thread) entry.getKey();
			if (thread.getName().startsWith("SwingWorker")) {
				Long time = Long.valueOf(ManagementFactory.getThreadMXBean().getThreadCpuTime(thread.getId()));
				// put returns the time last stored, so a worker seen for the first time also
				// counts as having run.
				if (!time.equals(workerTimes.put(thread, time))) {
					workerRan = System.currentTimeMillis();
				}
			}
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getMethodName().equals("doInBackground")) {
					return true;
				}
			}
		}
		// For WORKER_WAIT after a worker last ran the app still counts as loading, leaving time
		// for its done() to come.
		return System.currentTimeMillis() - workerRan < WORKER_WAIT;
	}

	/** Runs the task on the UI thread and waits for it; its exception is thrown here. */
	public static void ui(Runnable task) throws Exception {
		try {
			// Must be called from another thread, never the UI thread, since invokeAndWait waits
			// for the UI thread itself.
			EventQueue.invokeAndWait(task);
		} catch (InvocationTargetException e) {
			// Errors such as a failed assertion pass through as they are; anything else is taken
			// to be an Exception.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	/** The shown item of the name, from the top layer down to the current screen; null when none shows. */
	public LayoutItem find(String name) throws Exception {
		// A row of -1 makes Finder return the item itself.
		Finder finder = new Finder(null, name, -1);
		ui(finder);
		return finder.found;
	}

	/** The shown row of the list, or null. */
	public LayoutItem row(String list, int index) throws Exception {
		Finder finder = new Finder(null, list, index);
		ui(finder);
		return finder.found;
	}

	/** The shown item of the name inside the item (such as "text0" in a row); null when none shows. */
	public LayoutItem find(LayoutItem within, String name) throws Exception {
		Finder finder = new Finder(within, name, -1);
		ui(finder);
		return finder.found;
	}

	/** Waits until the app is idle and the item shows, and returns it; fails after TIMEOUT. */
	public LayoutItem waitFor(String name) throws Exception {
		long start = System.currentTimeMillis();
		// idle() runs before each look, so an item that shows only after a request answers is
		// still found; it fails once TIMEOUT has passed.
		while (true) {
			idle();
			LayoutItem item = find(name);
			if (item != null) {
				return item;
			}
			if (System.currentTimeMillis() - start > TIMEOUT) {
				throw new AssertionError("no item " + name + " shows; shown: " + shown());
			}
			Thread.sleep(20L);
		}
	}

	/** The names of the items shown, the top layer first (for messages). */
	public String shown() throws Exception {
		Finder finder = new Finder(null, null, -1);
		ui(finder);
		return finder.shown;
	}

	/** Waits until the screen of the id (SellApp.STATE_...) is the current one and the app is idle; fails after TIMEOUT. */
	public void waitForScreen(int id) throws Exception {
		long start = System.currentTimeMillis();
		while (true) {
			idle();
			Screen screen = app.getCurrentScreen();
			if (screen != null && screen.getId() == id) {
				return;
			}
			if (System.currentTimeMillis() - start > TIMEOUT) {
				throw new AssertionError("screen " + id + " does not show");
			}
			Thread.sleep(20L);
		}
	}

	/** The text the shown item of the name shows; fails when none shows. */
	public String text(String name) throws Exception {
		return DisplayProbe.text(waitFor(name));
	}

	/** Taps the centre of the shown item of the name, once the app is idle. */
	public void tap(String name) throws Exception {
		tap(waitFor(name));
	}

	/** Taps the row of the list. */
	public void tapRow(String list, int index) throws Exception {
		waitFor(list);
		// The list must show first; a missing row is an assertion, not a null tap.
		LayoutItem row = row(list, index);
		if (row == null) {
			throw new AssertionError("list " + list + " has no row " + index);
		}
		tap(row);
	}

	/** Taps the centre of the item's part on the screen, as a press and a release, then waits until idle. */
	public void tap(LayoutItem item) throws Exception {
		idle();
		Touch press = new Touch(item, Display.TOUCH_PRESS);
		ui(press);
		// The release goes at the point the press computed, so both land on the same pixel.
		ui(new Touch(press.x, press.y, Display.TOUCH_RELEASE));
		idle();
	}

	/**
	 * Taps the edit of the name and types the text into it, key by key ('\n' is the enter key,
	 * '\b' backspace); fails when the tap does not start editing.
	 */
	public void type(String name, String text) throws Exception {
		LayoutItem edit = waitFor(name);
		// The tap comes first because Keys only types into an edit that is editing.
		tap(edit);
		Keys keys = new Keys(edit, text);
		ui(keys);
		if (!keys.editing) {
			throw new AssertionError(name + " does not edit after a tap");
		}
		idle();
	}

	/**
	 * The text of the alert the main view of the current screen holds, shown or hidden with the
	 * screen (on the UI thread); null when it holds none.
	 */
	static String heldAlert(SellApp app) {
		// Must run on the UI thread; the alert counts only while the popup container is in the
		// showalert state.
		LayoutContainerItem popups = (LayoutContainerItem) app.getCurrentScreen().getRootContainer().findItem("bottom_popups");
		return popups != null && "showalert".equals(popups.getState()) ? DisplayProbe.text(popups.findItem("alert_text")) : null;
	}

	/** The back key, as the window gives it (Escape, or a press on the navigation bar); then waits until idle. */
	public void back() throws Exception {
		// AppWindow's back is private and static, so it is reached by reflection and invoked with
		// no object.
		Method back = AppWindow.class.getDeclaredMethod("back", Application.class);
		back.setAccessible(true);
		ui(new Back(back, app));
		idle();
	}

	static class Back implements Runnable {
		final Method back;
		final SellApp app;

		Back(Method back, SellApp app) {
			this.back = back;
			this.app = app;
		}

		public void run() {
			try {
				back.invoke(null, new Object[] { app });
			} catch (Exception e) {
				// The invoke's exception is wrapped so run() can throw it without declaring it;
				// ui() then rethrows it.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Taps the point of the screen, as a press and a release, then waits until idle. */
	public void tapAt(int x, int y) throws Exception {
		idle();
		ui(new Touch(x, y, Display.TOUCH_PRESS));
		ui(new Touch(x, y, Display.TOUCH_RELEASE));
		idle();
	}

	/**
	 * A finger drawn from (x, y) by (dx, dy) in steps, then held still and lifted (no fling), as
	 * a scroll or a swipe; then waits until idle.
	 */
	public void drag(int x, int y, int dx, int dy) throws Exception {
		ui(new Drag(Display.TOUCH_PRESS, x, y, x, y));
		// Ten even steps with integer division: dy -300 moves through -30, -60 and on to -300.
		for (int i = 1; i <= 10; i++) {
			ui(new Drag(Display.TOUCH_DRAG, x + dx * i / 10, y + dy * i / 10, x, y));
			Thread.sleep(15L);
		}
		// The finger stays still before lifting, then moves one pixel further along dy and is
		// released there.
		Thread.sleep(150L);
		ui(new Drag(Display.TOUCH_DRAG, x + dx, y + dy + Integer.signum(dy), x, y));
		ui(new Drag(Display.TOUCH_RELEASE, x + dx, y + dy + Integer.signum(dy), x, y));
		// The wait before idle() gives the scroll after the release time to run.
		Thread.sleep(600L);
		idle();
	}

	/** A touch of a finger that was pressed at (startX, startY), as DisplayMouse gives it. */
	static class Drag implements Runnable {
		/**
		 * startX and startY are the point of the press, sent with every move.
		 */
		final int type, x, y, startX, startY;

		Drag(int type, int x, int y, int startX, int startY) {
			this.type = type;
			this.x = x;
			this.y = y;
			this.startX = startX;
			this.startY = startY;
		}

		public void run() {
			DisplayProbe.touch(type, x, y, startX, startY);
		}
	}

	/**
	 * Taps the button of the form of the page in the web view (such as a payment page's Pay): the
	 * form goes to its action; fails when no page with a form shows.
	 */
	public void submitForm() throws Exception {
		ui(new FormSubmit());
		idle();
	}

	/** On the UI thread: the web view's page sends its form to the form's action. */
	static class FormSubmit implements Runnable {
		public void run() {
			try {
				Field shown = Class.forName("com.lanretec.framework.os.impl.WebView").getDeclaredField("shown");
				shown.setAccessible(true);
				Object view = shown.get(null);
				// With no web view showing the field stays null and the assertion below follows.
				Field field = view == null ? null : view.getClass().getDeclaredField("pane");
				if (field == null) {
					throw new AssertionError("no web page shows");
				}
				field.setAccessible(true);
				JEditorPane pane = (JEditorPane) field.get(view);
				HTMLDocument page = (HTMLDocument) pane.getDocument();
				ElementIterator elements = new ElementIterator(page);
				// The first form element in the page is taken; its action is resolved against the
				// page's address.
				for (Element e = elements.first(); e != null; e = elements.next()) {
					if (e.getName().equals("form")) {
						URL action = new URL(page.getBase(), (String) e.getAttributes().getAttribute(HTML.Attribute.ACTION));
						// An activated link event makes the pane's listeners load the action as if
						// a link were clicked.
						pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, action));
						return;
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			throw new AssertionError("the page has no form");
		}
	}

	/** The app ends as its window is closed: paused and stopped; the display forgets its layers. */
	static class Ending implements Runnable {
		final SellApp app;

		Ending(SellApp app) {
			this.app = app;
		}

		public void run() {
			// onPause only when in the foreground, then always onStop, as closing the window goes.
			if (app.isForeground()) {
				app.onPause();
			}
			app.onStop();
			Platform.closeWebView();
			DisplayProbe.reset();
		}
	}

	/** On the UI thread: a frame, then whether events wait and whether the screen moves. */
	static class UiCheck implements Runnable {
		boolean queueEmpty;
		boolean moving;

		public void run() {
			// A frame is drawn first, so the check sees the layout as the last events left it.
			Display.getInstance().onUpdateFinished(null);
			// The event running this check has already left the queue, so an empty queue means
			// nothing else waits.
			queueEmpty = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null;
			moving = DisplayProbe.isAnimating();
		}
	}

	static class Finder implements Runnable {
		final LayoutItem within;
		final String name;
		final int row;
		LayoutItem found;
		String shown;

		Finder(LayoutItem within, String name, int row) {
			this.within = within;
			this.name = name;
			this.row = row;
		}

		public void run() {
			// A frame first, so a search sees items added by the last events.
			Display.getInstance().onUpdateFinished(null);
			// With no name it lists the shown items instead, for error messages.
			if (name == null) {
				shown = DisplayProbe.shown();
				return;
			}
			found = within != null ? DisplayProbe.find(within, name) : DisplayProbe.find(name);
			if (found != null && row >= 0) {
				found = DisplayProbe.row(found, row);
			}
		}
	}

	/** A touch as the window gives it: to the Display, then to the current screen's view. */
	class Touch implements Runnable {
		final LayoutItem item;
		final int type;
		int x;
		int y;

		Touch(LayoutItem item, int type) {
			this.item = item;
			this.type = type;
		}

		Touch(int x, int y, int type) {
			this(null, type);
			this.x = x;
			this.y = y;
		}

		public void run() {
			if (item != null) {
				// The item is found after a frame so its position is current; a hidden item fails.
				Display.getInstance().onUpdateFinished(null);
				if (!item.isDisplayed()) {
					throw new AssertionError("the item to tap does not show");
				}
				// The tap aims at the middle of the part that shows, clipped to the screen and
				// below the status bar: an item at y -20 of height 100, with the bar ending at 24,
				// gives top 24, bottom 80 and y 52.
				int left = Math.max(item.getX(), 0);
				int top = Math.max(item.getY(), Display.statusBarArea.bottom);
				int right = Math.min(item.getX() + item.getWidth(), Display.screenWidth);
				int bottom = Math.min(item.getY() + item.getHeight(), Display.screenHeight);
				if (right <= left || bottom <= top) {
					throw new AssertionError("the item to tap is off the screen");
				}
				x = (left + right) / 2;
				y = (top + bottom) / 2;
			}
			// Given to the Display first, then to the current screen's view, if it has one.
			DisplayProbe.touch(type, x, y, x, y);
			Screen screen = app.getCurrentScreen();
			BaseView view = screen == null ? null : screen.getView();
			if (view != null) {
				view.handleTouch(x, y, type);
			}
		}
	}

	/** Keys typed into an edit that the tap made the one editing. */
	static class Keys implements Runnable {
		final LayoutItem edit;
		final String text;
		boolean editing;

		Keys(LayoutItem edit, String text) {
			this.edit = edit;
			this.text = text;
		}

		public void run() {
			// Only an edit the tap left editing gets keys; editing false fails the caller's
			// type().
			editing = DisplayProbe.isEditing(edit);
			for (int i = 0; editing && i < text.length(); i++) {
				// Each character goes as the two key calls, in this order, one character at a
				// time.
				DisplayProbe.key(1, text.charAt(i));
				DisplayProbe.key(2, text.charAt(i));
			}
		}
	}
}
