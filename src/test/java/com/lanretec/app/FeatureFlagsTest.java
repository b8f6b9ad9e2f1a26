/*
 * Tests the persisted key-value settings in FeatureFlags. Before all tests, a properties file is
 * written that points the data folder into a temporary directory and sets LOGO_WIDTH; the file is
 * named in the appsell.settings system property and the flags are reloaded. After all tests, the
 * property is cleared and the flags are reloaded so later test classes read their normal settings.
 * Both tests share this static state.
 */
package com.lanretec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatureFlagsTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void useTempDataFolder() throws Exception {
		Path settings = dir.resolve("test.properties");
		// Backslashes become forward slashes because a properties file reads a backslash as an
		// escape, which would corrupt a Windows path.
		Files.writeString(settings, "DATA_DIR=" + dir.resolve("data").toString().replace('\\', '/') + "\nLOGO_WIDTH=320\n");
		System.setProperty("appsell.settings", settings.toString());
		// Reloading after the property is set makes FeatureFlags read this file.
		FeatureFlags.load();
	}

	@AfterAll
	static void restoreSettings() {
		System.clearProperty("appsell.settings");
		// Reloading without the property returns FeatureFlags to its usual settings source.
		FeatureFlags.load();
	}

	@Test
	void savedValuesSurviveARestartAndUnsavedOnesDoNot() throws Exception {
		FeatureFlags.putString("EMAIL", "shop@example.com");
		FeatureFlags.putBoolean("WAS_EDIT_TAPPED", true);
		FeatureFlags.setLong("LAST_TRIAL_POPUP_TIME", 1234567890123L);
		// Only the three values put before this save reach the file; NAME is put afterwards.
		FeatureFlags.save();
		FeatureFlags.putString("NAME", "not saved");
		// The assertion below shows that load keeps the unsaved NAME in memory rather than
		// dropping it.
		FeatureFlags.load();
		assertEquals("not saved", FeatureFlags.getString("NAME", null));

		// A loader with a null parent loads FeatureFlags again from its own location, giving a
		// copy with fresh static state that sees only what save wrote, as a restart would.
		URL classes = FeatureFlags.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
			Class flags = loader.loadClass(FeatureFlags.class.getName());
			assertEquals("shop@example.com", flags.getMethod("getString", String.class, String.class).invoke(null, "EMAIL", null));
			assertEquals(Boolean.TRUE, flags.getMethod("getBoolean", String.class, boolean.class).invoke(null, "WAS_EDIT_TAPPED", false));
			assertEquals(1234567890123L, flags.getMethod("getLong", String.class, long.class).invoke(null, "LAST_TRIAL_POPUP_TIME", 0L));
			// NAME was never saved, so the fresh copy has no value for it.
			assertNull(flags.getMethod("getString", String.class, String.class).invoke(null, "NAME", null));
			// APP_TYPE was never put in this test, yet the fresh copy reads admin.
			assertEquals("admin", flags.getMethod("getString", String.class, String.class).invoke(null, "APP_TYPE", null));
		}
	}

	@Test
	void defaultsRemovalAndClear() {
		// 320 from the settings file wins over the default 200; COVER_WIDTH is absent, so its
		// default 600 comes back.
		assertEquals(320, FeatureFlags.getInt("LOGO_WIDTH", 200));
		assertEquals(600, FeatureFlags.getInt("COVER_WIDTH", 600));
		FeatureFlags.putString("REVENUES_MAX_YEARS", "x");
		// A stored value that is not a number yields the default 100 rather than an error.
		assertEquals(100, FeatureFlags.getInt("REVENUES_MAX_YEARS", 100));

		FeatureFlags.putString("SUBSCRIBE_PROMO_CODE", "X1");
		// Putting null removes the key, so the read below falls back to its default null.
		FeatureFlags.putString("SUBSCRIBE_PROMO_CODE", null);
		assertNull(FeatureFlags.getString("SUBSCRIBE_PROMO_CODE", null));
		FeatureFlags.putString("PRIVATE_ROOM7", "[]");
		FeatureFlags.save();
		// remove takes the key out of memory even though it had been saved.
		FeatureFlags.remove("PRIVATE_ROOM7");
		assertNull(FeatureFlags.getString("PRIVATE_ROOM7", null));

		FeatureFlags.putString("CUST_ID", "c1");
		FeatureFlags.save();
		// clear also wipes the saved values, since a load afterwards finds no CUST_ID, while
		// APP_TYPE still reads admin.
		FeatureFlags.clear();
		FeatureFlags.load();
		assertNull(FeatureFlags.getString("CUST_ID", null));
		assertEquals("admin", FeatureFlags.getString("APP_TYPE", null));
	}
}
