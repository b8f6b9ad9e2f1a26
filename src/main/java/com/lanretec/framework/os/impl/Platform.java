/*
 * A static bridge from the app to Java SE. UI work goes to the AWT event queue, device facts come
 * from system properties, the default Locale and InetAddress, and switchable behaviour comes from
 * FeatureFlags. Web pages go to WebView, and requests for outside apps go to PhoneApps as a name
 * and a line of text. Nothing here keeps state of its own; only the permission answers are written
 * into FeatureFlags.
 */
package com.lanretec.framework.os.impl;

import java.awt.ComponentOrientation;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import com.lanretec.app.FeatureFlags;
import com.lanretec.stubs.PhoneApps;

/**
 * The platform services on Java SE. The UI thread is the AWT event dispatch thread. Facts about
 * the device come from the JVM and from the settings. There is no phone here: the phone's own
 * apps (browser, dialer, maps) are the stand-in PhoneApps, and the sign-in goes to the sign-in
 * service that the settings name.
 */
public class Platform {
	/** The platform id of this host; 11 would be an iPhone. */
	private static final int JAVA_SE = 0;
	/** Where Maven puts the version into the jar. */
	private static final String POM_PROPERTIES = "/META-INF/maven/com.lanretec/appsell/pom.properties";

	/** Runs the task on the UI thread after the events already queued; null does nothing. */
	public static void runLater(Runnable task) {
		if (task != null) {
			// invokeLater returns at once, and the task runs after the events already queued, even
			// when this is called from the UI thread.
			EventQueue.invokeLater(task);
		}
	}

	/** The setting APP_VERSION, else the version of the jar the program runs from. */
	public static String getAppVersion() {
		String version = FeatureFlags.getString("APP_VERSION", null);
		// The jar's metadata is read only when APP_VERSION is not set; when neither exists, in
		// stays null and the method returns null.
		InputStream in = version == null ? Platform.class.getResourceAsStream(POM_PROPERTIES) : null;
		if (in != null) {
			Properties pom = new Properties();
			try {
				pom.load(in);
				in.close();
			} catch (IOException e) {
				Logger.getInstance().logException(e);
			}
			// After a failed load the lookup still runs, and it can give null.
			version = pom.getProperty("version");
		}
		return version;
	}

	/** The name of the operating system and of the host. */
	public static String getDeviceModel() {
		String host;
		try {
			// The host name lookup can fail on a machine whose name does not resolve, and the
			// fixed text keeps the result non-null, such as "Linux/myhost" or "Linux/unknown
			// host".
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "unknown host";
		}
		return System.getProperty("os.name") + "/" + host;
	}

	public static String getOsVersion() {
		return System.getProperty("os.version");
	}

	/** The default locale as a language tag, such as "en-US". */
	public static String getLocale() {
		// The tag follows BCP 47, so a locale without a country gives only the language, such as
		// "en".
		return Locale.getDefault().toLanguageTag();
	}

	/** The country of the default locale, such as "US". */
	public static String getCountryCode() {
		// Empty when the default locale has no country.
		return Locale.getDefault().getCountry();
	}

	/** The setting APP_NAME, the name that the installed app would show. */
	public static String getAppName() {
		return FeatureFlags.getString("APP_NAME", "AppSell");
	}

	public static int getPlatform() {
		// Always 0 on this host.
		return JAVA_SE;
	}

	/**
	 * The state of a permission: 0 not asked yet, 1 granted, anything else denied; the setting
	 * PERMISSION_feature (feature 3 is the push notifications).
	 */
	public static int checkPermission(int feature) {
		// A permission that was never set reads as 0, not asked yet.
		return FeatureFlags.getInt("PERMISSION_" + feature, 0);
	}

	/**
	 * Asks for a permission, as a phone asks its user: this host grants one not asked yet and
	 * keeps the answer in the saved settings; one denied stays denied. Returns its state.
	 */
	public static int requestPermission(int feature) {
		// Only a permission not asked yet becomes 1. A stored denial, such as 2, is returned
		// unchanged, so an earlier answer is never overridden.
		if (checkPermission(feature) == 0) {
			FeatureFlags.putString("PERMISSION_" + feature, "1");
			FeatureFlags.save();
		}
		return checkPermission(feature);
	}

	/** Whether the default locale writes right to left. */
	public static boolean isRightToLeft() {
		// Locales such as Arabic or Hebrew give true.
		return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
	}

	/** The window takes mouse presses as touches; the setting TOUCH_SCREEN false turns that off. */
	public static boolean hasTouchScreen() {
		// The default is true; only a setting of false turns touch off.
		return FeatureFlags.getBoolean("TOUCH_SCREEN", true);
	}

	public static boolean isTouchMode() {
		// Touch mode simply follows the touch-screen setting on this host.
		return hasTouchScreen();
	}

	/** The setting DEBUG: extra checks of the layouts. */
	public static boolean isDebug() {
		return FeatureFlags.getBoolean("DEBUG", false);
	}

	/**
	 * Maps a local page such as "/tnc.html" to a URL the web view loads: a file shipped with the
	 * program, else the page of that name on the server (the setting SERVER_URL).
	 */
	public static String resolvePath(String path) {
		URL shipped = Platform.class.getResource(path);
		// A resource on the class path wins, so a shipped page takes the place of the server's.
		// The path should start with a slash so that it is looked up from the class path root and
		// joins directly onto SERVER_URL.
		return shipped != null ? shipped.toString() : FeatureFlags.getString("SERVER_URL", null) + path;
	}

	/** Shows the web view over the window and loads the URL; the listener hears the pages. */
	public static void loadUrl(String url, WebListener listener) {
		WebView.open(url, listener);
	}

	public static void closeWebView() {
		WebView.close();
	}

	public static void setWebViewBounds(int x, int y, int width, int height) {
		WebView.place(x, y, width, height);
	}

	/** Opens the URL in the browser. */
	public static void openUrl(String url) {
		// The browser, dialer and maps requests go to PhoneApps as a name and one line of text;
		// the dial flags only appear in that text.
		PhoneApps.request("browser", url);
	}

	public static void dial(String number, int flags) {
		PhoneApps.request("dialer", number + " (flags " + flags + ")");
	}

	public static void openMap(float latitude, float longitude, String address) {
		PhoneApps.request("maps", latitude + "," + longitude + " " + address);
	}

	/**
	 * Signs in with Facebook or Twitter: appId is the address of the network's sign-in service
	 * (the settings FB_APPLICATION, TW_APPLICATION). The service grants the permissions asked,
	 * so they are not sent. The listener hears the result on the UI thread.
	 */
	public static void login(String appId, Vector readPermissions, Vector writePermissions, LoginListener listener) {
		new SignInRequest(appId, listener).execute();
	}
}
