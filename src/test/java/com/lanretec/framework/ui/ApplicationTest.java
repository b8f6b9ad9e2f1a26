/*
 * Drives Application's screen stack on the AWT dispatch thread with a new Display. MainView and
 * DetailView are only constructed, never handed to the app; the stack calls reach them by the ids
 * 2 and 4 that getViewId returns. Each view logs its life-cycle calls into a shared Vector, while
 * getScreenParams and the display's root layout show which screen is current.
 */
package com.lanretec.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.lanretec.framework.os.AppContext;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutContainer;
import com.lanretec.framework.ui.layout.LayoutContainerItem;

class ApplicationTest {
	static class TestApp extends Application {
		TestApp() { super(new AppContext()); }
		public int getVersionCode() { return 1; }
		public String getAppId() { return "TEST"; }
		protected String getAppTitle() { return "Test"; }
		public void onAppStart() { }
	}

	/** Logs its life cycle; its screen shows the layout test_screen. Views of ids 2 and 4. */
	abstract static class LogView extends BaseView {
		final Vector log;
		Screen screen;

		LogView(Vector log) { this.log = log; }
		private void log(String event) { log.addElement(getViewId() + " " + event); }
		public void onAttach(Object params) {
			log("attach " + params);
			// Every attach makes a new screen from test_screen with this view as its owner, so
			// each attach gets its own screen object.
			screen = getScreenManager().createScreen("TXT_OK", "test_screen", this);
			screen.init();
		}
		public Displayable getScreen() { return screen; }
		/**
		 * Logs whether the root container exists by the time buildLayout runs; every expected
		 * build entry reads true.
		 */
		public void buildLayout() { log("build " + (screen.getRootContainer() != null)); }
		public void onStart() { log("start"); }
		public void onShow() { super.onShow(); log("show"); }
		public void onHidden() { super.onHidden(); log("hidden"); }
		public void onStop() { log("stop"); }
		public void onDestroy() { log("destroy"); }
		public void onRefresh() { log("refresh"); }
		public void onAction(int action, Object context) { }
		public boolean handleKey(int keyCode, int modifiers) { return false; }
		public boolean handleTouch(int x, int y, int type) { return false; }
		public LayoutSpec[] getLayoutSpecs(Object params) { return null; }
	}

	static class MainView extends LogView {
		MainView(Vector log) { super(log); }
		public int getViewId() { return 2; }
	}

	static class DetailView extends LogView {
		DetailView(Vector log) { super(log); }
		public int getViewId() { return 4; }
	}

	@Test
	void screensStackWithTheirParametersAndViewsFollowTheirLifeCycle() throws Throwable {
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					new Display();
					Vector log = new Vector();
					Application app = new TestApp();
					MainView main = new MainView(log);
					new DetailView(log);
					// No view has id 1, and nothing is logged for screen 1.
					app.pushScreen(1, "start");
					app.pushScreen(2, "p2");
					// in the background nothing is shown until the app resumes
					assertEquals("[2 attach p2, 2 build true, 2 start]", log.toString());
					// Only after the resume is view 2's layout placed in the display's root, as
					// its first item.
					app.onResume();
					LayoutContainer root = Display.getInstance().getRootLayout();
					LayoutContainer mainLayout = main.screen.getRootContainer().getLayoutContainer();
					assertSame(mainLayout, root.getItem(0));
					log.clear();
					app.pushScreen(4, "p4");
					app.replaceScreen(4, "p4b");
					assertEquals("p4b", app.getScreenParams());
					app.goBack();
					// Pushing 4 hides 2 and starts 4. Replacing 4 by 4 takes the old one through
					// hidden, stop and destroy before attaching it again with p4b. goBack ends 4
					// the same way and shows 2 without attaching or building it again, so its
					// layout object is unchanged.
					assertEquals("[2 hidden, 4 attach p4, 4 build true, 4 start, 4 show, 4 hidden, 4 stop, 4 destroy, "
							+ "4 attach p4b, 4 build true, 4 start, 4 show, 4 hidden, 4 stop, 4 destroy, 2 show]", log.toString());
					assertEquals(2, app.getCurrentScreen().getId());
					assertEquals("p2", app.getScreenParams());
					assertEquals(1, root.getItemCount());
					assertSame(mainLayout, root.getItem(0));
					log.clear();
					// The refresh logs 2 refresh, and the pause and resume log 2 hidden and 2
					// show. showScreen(1) then ends view 2, and with no view of id 1 the root
					// holds no item.
					app.refreshScreen();
					app.onPause();
					app.onResume();
					// a screen in the stack is opened anew, the ones above it taken off
					app.showScreen(1, "again");
					assertEquals("[2 refresh, 2 hidden, 2 show, 2 hidden, 2 stop, 2 destroy]", log.toString());
					assertEquals(1, app.getCurrentScreen().getId());
					assertEquals("again", app.getScreenParams());
					assertEquals(0, root.getItemCount());
					// back on the last screen leaves the stack as it is
					app.goBack();
					assertEquals("again", app.getScreenParams());
					// a screen replaced by one under it: that one opens anew, with no second copy
					app.pushScreen(2, "p2");
					app.pushScreen(4, "p4");
					// The stack before this is 1, 2, 4; afterwards only 1 and the reopened 2
					// remain, so one goBack lands on 1.
					app.replaceScreen(2, "p2c");
					assertEquals("p2c", app.getScreenParams());
					app.goBack();
					assertEquals(1, app.getCurrentScreen().getId());
				}
			});
		} catch (InvocationTargetException e) {
			// Rethrows what the dispatch thread threw, so a failed assertion in the task is
			// reported as itself.
			throw e.getCause();
		}
	}

	/** A page slid to while the app is paused (its screen hidden) is the one shown on return. */
	@Test
	void whatIsSetWhileTheAppIsPausedShowsWhenItResumes() throws Throwable {
		// Made outside both UI tasks so the second task can resume the same app; pages carries the
		// item across them.
		final Application app = new TestApp();
		final LayoutContainerItem[] pages = new LayoutContainerItem[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				new Display();
				MainView main = new MainView(new Vector());
				app.pushScreen(2, null);
				app.onResume();
				Display.getInstance().onUpdateFinished(null);
				pages[0] = (LayoutContainerItem) main.screen.getRootContainer().findItem("pages");
				app.onPause();
				// The slide starts while the app is paused; the sleep below gives it time to run
				// out before the resume.
				pages[0].showPage(1, 0, 200L);
			}
		});
		Thread.sleep(500L);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				app.onResume();
				Display.getInstance().onUpdateFinished(null);
			}
		});
		assertEquals(1, pages[0].getCurrentPage());
	}
}
