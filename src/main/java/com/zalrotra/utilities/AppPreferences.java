package com.zalrotra.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: a named SharedPreferences file read and written by key, with a default for
 * every read. Every instance made with the same name shares the same stored values.
 */
public class AppPreferences {

	private final SharedPreferences prefs;

	public AppPreferences(Context context, String name) {
		prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		// Every construction also calls AdHelper.init with the caller's context.
		com.zalrotra.d3flipclockweather.common.AdHelper.init(context);
	}

	public boolean getBoolean(String key, boolean def) {
		try {
			return prefs.getBoolean(key, def);
		} catch (ClassCastException e) {
			// Stored as another type, e.g. the string "true"; anything but "true" (any case) reads
			// false.
			return Boolean.parseBoolean(prefs.getAll().get(key).toString());
		}
	}

	public String getString(String key, String def) {
		// Any stored type is read as its text, e.g. the int 5 as "5".
		Object value = prefs.getAll().get(key);
		return value == null ? def : value.toString();
	}

	public int getInt(String key, int def) {
		Object value = prefs.getAll().get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			// A stored string "12" reads 12; "abc" gives the default.
			return value == null ? def : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void setBoolean(String key, boolean value) {
		// apply writes to disk later; readers in the process see the value at once.
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		setBoolean(key, value);
	}

	public void put(String key, boolean value) {
		setBoolean(key, value);
	}

	public void put(String key, String value) {
		setString(key, value);
	}

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void setInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	/**
	 * Whether the key holds what only a purchase or a watched ad grants (premium, the trials): a
	 * settings file neither saves nor restores it.
	 */
	static boolean isPurchaseState(String key) {
		// "premium_user" exactly, or any key starting with "preview_premium_".
		return key.equals("premium_user") || key.startsWith("preview_premium_");
	}

	/**
	 * Writes every stored setting but the purchase state to the file (its folder is made); false
	 * when it cannot be written.
	 */
	public boolean saveToFile(File file) {
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// A copy, because the map from getAll must not be modified.
			Map<String, Object> values = new HashMap<String, Object>(prefs.getAll());
			values.keySet().removeIf(AppPreferences::isPurchaseState);
			// Java serialization of a HashMap, so only loadFromFile's ObjectInputStream reads it
			// back.
			out.writeObject(values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the stored settings with those of a file written by saveToFile; the purchase state
	 * stays as it is.
	 */
	@SuppressWarnings("unchecked")
	public boolean loadFromFile(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			Map<String, Object> values = (Map<String, Object>) in.readObject();
			SharedPreferences.Editor editor = prefs.edit();
			// Existing settings are cleared first, so keys absent from the file are gone after
			// loading.
			for (String key : prefs.getAll().keySet()) {
				if (!isPurchaseState(key)) {
					editor.remove(key);
				}
			}
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				if (isPurchaseState(entry.getKey())) {
					continue;
				}
				Object v = entry.getValue();
				// Booleans, ints, longs and floats keep their types; anything else, such as a
				// string set, is stored as its toString.
				if (v instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) v);
				else if (v instanceof Integer) editor.putInt(entry.getKey(), (Integer) v);
				else if (v instanceof Long) editor.putLong(entry.getKey(), (Long) v);
				else if (v instanceof Float) editor.putFloat(entry.getKey(), (Float) v);
				else if (v != null) editor.putString(entry.getKey(), v.toString());
			}
			// commit is synchronous, so the result reports whether the write succeeded; a failed
			// read above commits nothing.
			return editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
