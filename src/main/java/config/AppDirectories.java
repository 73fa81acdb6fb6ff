package config;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * The application root, against which data/ is resolved, and the settings kept across runs.
 */
public final class AppDirectories {
	private static final Preferences settings = Preferences.userNodeForPackage(AppDirectories.class);
	private static volatile File directory = new File(System.getProperty("user.dir"));

	private AppDirectories() {
	}

	public static File getDirectory() {
		return directory;
	}

	public static void setDirectory(File root) {
		directory = root;
	}

	public static String getSetting(String key, String defaultValue) {
		return settings.get(key, defaultValue);
	}

	public static void setSetting(String key, String value) {
		settings.put(key, value);
	}
}
