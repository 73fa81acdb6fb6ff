package profile;

import java.io.File;

import config.AppDirectories;

public final class ProfilePaths {
	private ProfilePaths() {
	}

	/**
	 * The profile's folder, data/Users/&lt;name&gt; under the application root.
	 */
	public static File forProfile(String name) {
		return new File(AppDirectories.getDirectory(), "data/Users/" + name);
	}
}
