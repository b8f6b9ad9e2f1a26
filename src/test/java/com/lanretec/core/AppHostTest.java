/*
 * Launches the program through AppHost.main with a settings file named by the appsell.settings
 * system property, and checks that the class named in APPLICATION_CLASS is the one started.
 * LaunchedApp logs every call into one Vector, so a single string comparison checks both what
 * arrived and in what order: the start, then the resume, then the message as an opened
 * notification.
 */
package com.lanretec.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanretec.framework.os.AppContext;
import com.lanretec.framework.ui.Application;
import com.lanretec.framework.ui.NotificationListener;
import com.lanretec.framework.ui.impl.NotificationManagerImpl;

public class AppHostTest {
	/** The app the setting APPLICATION_CLASS names here; it logs what reaches it at the start. */
	public static class LaunchedApp extends Application implements NotificationListener {
		final Vector log = new Vector();

		public LaunchedApp(AppContext context) { super(context); }
		public int getVersionCode() { return 1; }
		public String getAppId() { return "LAUNCHED"; }
		protected String getAppTitle() { return "Launched"; }
		public void onAppStart() {
			// Only the link reaches getArguments. The expected start entry lacks the MSG string,
			// which turns up later as a notification instead.
			log.addElement("start " + String.join(" ", getArguments()));
			NotificationManagerImpl.getInstance().setListener(this);
		}
		public void onResume() { super.onResume(); log.addElement("resume"); }
		public void onNotificationOpened(String message) { log.addElement("opened " + message); }
	}

	@Test
	void launchArgumentsReachTheAppNamedByTheSettings(@TempDir Path dir) throws Exception {
		Path settings = dir.resolve("launch.properties");
		// Backslashes become slashes because a backslash in a properties file escapes the next
		// character.
		Files.writeString(settings, "APPLICATION_CLASS=" + LaunchedApp.class.getName() + "\nDATA_DIR=" + dir.toString().replace('\\', '/') + "\n");
		System.setProperty("appsell.settings", settings.toString());
		try {
			AppHost.main(new String[] { "appsell://open?command=restart", "MSG|42|Hello|there" });
		} finally {
			// Cleared in finally so the property cannot leak into later tests in the same JVM.
			System.clearProperty("appsell.settings");
		}
		LaunchedApp app = (LaunchedApp) Application.getCurrent();
		assertEquals("[start appsell://open?command=restart, resume, opened MSG|42|Hello|there]", app.log.toString());
	}
}
