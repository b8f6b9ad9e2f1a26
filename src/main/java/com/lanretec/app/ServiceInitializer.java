/*
 * Runs the splash through the BaseView life cycle. onAttach builds the start_view screen and a
 * DelayedTask around SplashEndTask, onShow schedules it 1500 ms out, and onHidden and onStop
 * cancel it. The hand-over therefore fires only while the splash stays shown. handOver then picks
 * the next screen from adminMode and whether the data manager has an app id, and onDestroy
 * disposes the timer.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.BaseView;
import com.lanretec.framework.ui.Displayable;
import com.lanretec.framework.ui.LayoutSpec;
import com.lanretec.framework.ui.Screen;
import com.lanretec.framework.util.DelayedTask;

/**
 * The start screen (STATE_START), the splash the app opens on while its services start. A moment
 * after it shows, it gives its place to the app's first screen: an admin without an app signs in
 * (STATE_EXTRA), anyone else gets the main screen, the admin as its owner.
 */
public class ServiceInitializer extends BaseView {
	/** How long the splash shows, in milliseconds. */
	static final long SPLASH_TIME = 1500L;

	Screen screen;
	DelayedTask splashTimer;

	public ServiceInitializer() {
		super();
	}

	@Override
	public int getViewId() {
		return SellApp.STATE_START;
	}

	@Override
	public void onAttach(Object params) {
		// The screen and the timer are made here, so getScreen and onShow rely on onAttach having
		// run first.
		screen = getScreenManager().createScreen(null, "start_view", this);
		screen.init();
		splashTimer = new DelayedTask(new SplashEndTask(this));
	}

	@Override
	public Displayable getScreen() {
		return screen;
	}

	@Override
	public void buildLayout() {
		// The splash has nothing to fill in: its layout holds all it shows.
	}

	@Override
	public void onShow() {
		super.onShow();
		splashTimer.schedule(SPLASH_TIME);
	}

	@Override
	public void onHidden() {
		// The timer is cancelled before the base class hides the view, so a hidden splash does not
		// hand over later.
		splashTimer.cancel();
		super.onHidden();
	}

	/**
	 * Replaces the splash by the first screen, unless a notification or a launch command has
	 * opened another screen over it meanwhile.
	 */
	void handOver() {
		SellApp app = SellApp.getInstance();
		// A missing current screen also stops the hand-over.
		if (app.getCurrentScreen() == null || app.getCurrentScreen().getId() != SellApp.STATE_START) {
			return;
		}
		if (app.adminMode && app.dataManager.getAppId() == null) {
			app.replaceScreen(SellApp.STATE_EXTRA, null);
		} else {
			// An admin who already has an app id also comes here, with 1, which is the same value
			// SetupStepCallback passes after setup.
			app.replaceScreen(SellApp.STATE_MAIN, new MainScreenParams(!app.adminMode ? 0 : 1));
		}
	}

	@Override
	public void onStart() {
		// The hand-over waits for the splash to show (onShow).
	}

	@Override
	public void onStop() {
		splashTimer.cancel();
	}

	@Override
	public void onDestroy() {
		splashTimer.dispose();
	}

	@Override
	public void onRefresh() {
		// The splash shows no data.
	}

	@Override
	public void onAction(int action, Object context) {
		if (action == ACTION_BACK) {
			SellApp.getInstance().goBack();
		}
	}

	@Override
	public boolean handleKey(int keyCode, int modifiers) {
		return false;
	}

	@Override
	public boolean handleTouch(int x, int y, int type) {
		return false;
	}

	@Override
	public LayoutSpec[] getLayoutSpecs(Object params) {
		return new LayoutSpec[] { new LayoutSpec(2, 1, null, null) };
	}
}
