package common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources are in the chosen language.
 */
public final class LocaleHelper {

	private LocaleHelper() {
	}

	/** The context in the given language; a blank language keeps the device's. */
	public static Context wrap(Context base, String language) {
		// Null, empty or blank keeps the device's language and the base context itself.
		if (language == null || language.trim().isEmpty()) {
			return base;
		}
		Locale locale = Locale.forLanguageTag(language);
		// Copied so the base context's configuration is left unchanged; only the returned context
		// uses the language.
		Configuration config = new Configuration(base.getResources().getConfiguration());
		config.setLocale(locale);
		return base.createConfigurationContext(config);
	}
}
