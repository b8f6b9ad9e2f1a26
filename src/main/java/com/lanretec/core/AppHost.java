/*
 * Splits the launch arguments into notifications and app arguments. It creates the Application
 * that APPLICATION_CLASS names through its AppContext constructor, then runs the start on the UI
 * thread and waits for it. The start opens the display, hands over the arguments, runs onAppStart
 * and onResume, lets AppWindow watch the app and starts push reception. Only after all that is
 * each notification shown and opened, so the app has started before its listener hears one.
 */
package com.lanretec.core;

import java.awt.EventQueue;
import java.util.Vector;

import com.lanretec.app.FeatureFlags;
import com.lanretec.framework.os.AppContext;
import com.lanretec.framework.ui.Application;
import com.lanretec.framework.ui.impl.AppWindow;
import com.lanretec.framework.ui.impl.NotificationManagerImpl;
import com.lanretec.framework.ui.impl.PushReceiver;
import com.lanretec.framework.ui.layout.Display;

/**
 * The start of the program: the host of the app, as the phone OS would be. It loads the settings
 * (FeatureFlags; -Dappsell.settings=PATH picks a settings file), creates the AppContext and the
 * Application that the setting APPLICATION_CLASS names (by its (AppContext) constructor, as a
 * phone creates the app its manifest names), opens the window and drives the life cycle:
 * onAppStart, onResume, then what the window does (AppWindow.watch). While it runs, the
 * device's push notifications are fetched (PushReceiver).
 * <p>
 * The program's arguments are launch arguments, as a phone's launcher hands them: a push
 * notification that was opened, "TYPE|id|text", is shown in the window and opened, so the app's
 * NotificationListener gets it; any other argument, such as the URI
 * appsell://open?command=restart, is in Application.getArguments() when onAppStart runs.
 */
public class AppHost implements Runnable {
	final Application app;
	/** The launch arguments for the app, and the notifications opened (Vectors of String). */
	final Vector arguments = new Vector();
	final Vector notifications = new Vector();

	AppHost(Application app, String[] args) {
		this.app = app;
		for (int i = 0; i < args.length; i++) {
			int bar = args[i].indexOf('|');
			if (bar > 0 && args[i].substring(0, bar).indexOf(':') < 0) {
				notifications.addElement(args[i]);
			} else {
				arguments.addElement(args[i]);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		FeatureFlags.load();
		// Class.forName throws when APPLICATION_CLASS is not set, so the program cannot start
		// without that setting.
		Application app = (Application) Class.forName(FeatureFlags.getString("APPLICATION_CLASS", null))
				.getConstructor(new Class[] { AppContext.class }).newInstance(new Object[] { new AppContext() });
		// invokeAndWait keeps main waiting until run has finished on the event thread.
		EventQueue.invokeAndWait(new AppHost(app, args));
	}

	/** The start, on the UI thread. */
	public void run() {
		Display.open();
		// With no arguments, setArguments is never called.
		if (!arguments.isEmpty()) {
			String[] launch = new String[arguments.size()];
			arguments.copyInto(launch);
			app.setArguments(launch);
		}
		app.onAppStart();
		app.onResume();
		AppWindow.watch(app);
		PushReceiver.start();
		for (int i = 0; i < notifications.size(); i++) {
			NotificationManagerImpl manager = NotificationManagerImpl.getInstance();
			manager.open(manager.showMessage((String) notifications.elementAt(i)));
		}
	}
}
