package text;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Runtime translation lookup backed by the {@code screentext} {@link ResourceBundle}.
 *
 * <p>Screens call {@link #getText(String)} with a key and receive the value of the active
 * language. Keys missing from the active bundle are looked up in the base bundle.</p>
 */

public final class LocalizedText {
	/**
	 * Keys missing from the active bundle fall back to this bundle, which is loaded once and never
	 * changes with the language. It is the base bundle, whatever the machine's locale.
	 */
	private static final ResourceBundle defaultBundle = ResourceBundle.getBundle("screentext", Locale.ROOT);
	private static volatile ResourceBundle activeBundle = ResourceBundle.getBundle("screentext", Locale.getDefault());

	/**
	 * Changes the active language. A null or blank value selects the default locale; a language
	 * without a translation file gets the base bundle, not the default locale's.
	 *
	 * @param language the IETF language tag like {@code en}, {@code es}, {@code zh-CN}.
	 */
	public static void setLanguage(String language) {
		if (language == null || language.trim().isEmpty()) {
			activeBundle = ResourceBundle.getBundle("screentext", Locale.getDefault());
			return;
		}
		activeBundle = ResourceBundle.getBundle("screentext", Locale.forLanguageTag(language),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
	}

	/**
	 * Returns the translated text for the provided key, or {@code !key!} if no bundle has it.
	 */
	public static String getText(String key) {
		try {
			// The volatile field is read once so that a concurrent setLanguage cannot swap bundles
			// between containsKey and getString.
			ResourceBundle active = activeBundle;
			if (active != null && active.containsKey(key)) {
				return active.getString(key);
			}
			return defaultBundle.getString(key);
		} catch (MissingResourceException ex) {
			// A key absent from both bundles shows as "!key!" (for example "!title!") instead of
			// throwing.
			return "!" + key + "!";
		}
	}
}
