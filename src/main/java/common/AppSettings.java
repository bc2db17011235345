package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * The app's settings read and written through a context, one call at a time. Every screen and
 * service reaches the same settings file as {@link com.zalrotra.utilities.AppPreferences}.
 */
public final class AppSettings {

	/**
	 * Name of the preferences file; changing it leaves every stored setting behind.
	 */
	public static final String NAME = "com.zalrotra.d3flipclockweather";

	private static final AppSettings INSTANCE = new AppSettings();

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * Every read and write first hands the context to AdHelper.init.
	 */
	private static SharedPreferences prefs(Context context) {
		AdHelper.init(context);
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The number of typed characters before place suggestions appear (default 3). */
	public int getAutocompleteThreshold() {
		// Reads the setting through AdHelper's context, so no caller context is needed; a missing
		// or unreadable value gives 3.
		return getInt(AdHelper.getContext(), 3, "autocompleteThreshold");
	}

	public String getString(Context context, String key, String def) {
		// Read through getAll and parsed from the string form, so a value stored under another
		// type is still read, where a typed getter would throw ClassCastException.
		Object value = prefs(context).getAll().get(key);
		return value == null ? def : value.toString();
	}

	public boolean getBoolean(Context context, String key, boolean def) {
		Object value = prefs(context).getAll().get(key);
		// Anything but "true" (in any case) reads as false.
		return value == null ? def : Boolean.parseBoolean(value.toString());
	}

	/**
	 * Here the default comes before the key, unlike getString and getBoolean.
	 */
	public int getInt(Context context, int def, String key) {
		Object value = prefs(context).getAll().get(key);
		try {
			return value == null ? def : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long getLong(long def, Context context, String key) {
		Object value = prefs(context).getAll().get(key);
		try {
			return value == null ? def : Long.parseLong(value.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void setString(Context context, String key, String value) {
		// apply writes to disk later; a read right after already sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public void putString(Context context, String key, String value) {
		setString(context, key, value);
	}

	public void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public void putBoolean(Context context, String key, boolean value) {
		setBoolean(context, key, value);
	}

	public void putInt(Context context, int value, String key) {
		prefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * Same as the putInt above with the key first; both argument orders store the same thing.
	 */
	public void putInt(Context context, String key, int value) {
		putInt(context, value, key);
	}

	public void setLong(long value, Context context, String key) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public void putLong(long value, Context context, String key) {
		setLong(value, context, key);
	}
}
