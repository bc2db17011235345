package com.zalrotra.d3flipclockweather.location;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Keeps the saved locations, with their last reports, in the app's files as JSON.
 */
public class LocationBackup {

	static final String STORE_FILE = "locations.json";

	private static final Gson GSON = new Gson();

	/** Writes the list to the app's store; false when it cannot be written. */
	public static synchronized boolean save(Context context, List<WeatherLocation> list, String caller) {
		return write(new File(context.getFilesDir(), STORE_FILE), list, caller);
	}

	/** The saved list, or null when nothing was saved yet or the file cannot be read. */
	static synchronized List<WeatherLocation> load(Context context) {
		return read(new File(context.getFilesDir(), STORE_FILE));
	}

	/** The locations backup, in the app's backup folder beside the settings files. */
	static File backupFile() {
		// Outside the app's files, so it survives an uninstall, and reading or writing it needs
		// external storage access.
		return new File(new File(Environment.getExternalStorageDirectory(), "3D flip clock and weather"), "locations.bak");
	}

	public static boolean backupExists(Context context) {
		return backupFile().exists();
	}

	/** Writes the list to the backup (backup set) or to the app's store. */
	public static synchronized boolean saveLocations(Context context, List<WeatherLocation> list, String caller, boolean backup) {
		if (!backup) {
			return save(context, list, caller);
		}
		File file = backupFile();
		// The folder is made on the first backup; if that fails, write returns false.
		file.getParentFile().mkdirs();
		return write(file, list, caller);
	}

	/** Backs the list up. */
	public static boolean backup(Context context, List<WeatherLocation> list, String caller) {
		return saveLocations(context, list, caller, true);
	}

	/** How many locations the backup (backup set) or the app's store holds. */
	public static synchronized int getLocationCount(Context context, boolean backup) {
		List<WeatherLocation> list = backup ? read(backupFile()) : load(context);
		// An unreadable file counts as 0, the same as a missing one.
		return list == null ? 0 : list.size();
	}

	/** Replaces the saved locations with the backup and saves them; false without a backup. */
	public static synchronized boolean restoreLocations(Context context) {
		List<WeatherLocation> list = read(backupFile());
		if (list == null) {
			return false;
		}
		// The shared list is changed in place, so every holder of myLocations sees the restored
		// places.
		LocationBackupFiles.myLocations.replaceWith(list);
		save(context, LocationBackupFiles.myLocations, "restoreLocations");
		// Only this app's receivers get the reload.
		context.sendBroadcast(new Intent(WeatherUtils.RELOAD_LOCATIONS).setPackage(context.getPackageName()));
		return true;
	}

	static boolean write(File file, List<WeatherLocation> list, String caller) {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			GSON.toJson(list, out);
			return true;
		} catch (Exception e) {
			AdHelper.log(caller + ": unable to save locations: " + e);
			return false;
		}
	}

	static List<WeatherLocation> read(File file) {
		if (!file.exists()) {
			return null;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			// An empty file parses to null, which is read as nothing saved.
			return GSON.fromJson(in, new TypeToken<List<WeatherLocation>>() {}.getType());
		} catch (Exception e) {
			AdHelper.log("unable to read locations from " + file + ": " + e);
			return null;
		}
	}
}
