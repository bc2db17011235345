package com.zalrotra.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.File;
import java.util.Locale;

/**
 * The app's version, its language, and its cached files.
 */
public final class AppInfo {

	private AppInfo() {
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 when the package info cannot be read.
			return 0;
		}
	}

	/** Shows the app's texts in the language from now on ("" is the device's language). */
	@SuppressWarnings("deprecation")
	public static void setLocale(Context context, String language) {
		// A BCP 47 tag such as "pt-BR"; null or "" keeps the device's locale.
		Locale locale = language == null || language.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(language);
		Resources res = context.getApplicationContext().getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		// Changes the application's resources, so texts loaded after this use the new language.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/** Deletes the folder's files whose whole name matches the pattern; false if one stays. */
	public static boolean deleteFilesMatching(File dir, String regex) {
		boolean ok = true;
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder; that counts as success.
		if (files != null) {
			for (File f : files) {
				// The whole name must match: "cache_.*" matches "cache_1.png", but "cache" alone
				// does not.
				if (f.isFile() && f.getName().matches(regex)) {
					// &= rather than &&, so a failed deletion does not stop the rest being tried.
					ok &= f.delete();
				}
			}
		}
		return ok;
	}

	/** Deletes the folder's files whose name starts with the prefix; false if one stays. */
	public static boolean deleteFilesStartingWith(File dir, String prefix) {
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().startsWith(prefix)) {
					ok &= f.delete();
				}
			}
		}
		return ok;
	}
}
