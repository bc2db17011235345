package com.zalrotra.d3flipclockweather.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.zalrotra.d3flipclockweather.AppSettings;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's messages and its activity log: short messages for the user, and log lines that are
 * kept in the app's files while "logActivity" is on.
 */
public final class AdHelper {

	private static String tag = "d3flipclockweather";
	/**
	 * 256 KiB per file; with the copy moved aside, the log takes at most about twice that.
	 */
	private static final long MAX_LOG_SIZE = 256 * 1024;

	private static Context appContext = null;

	private AdHelper() {
	}

	/** Remembers the app, for the helpers that are called without a context. */
	public static void init(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}

	/** The app's context, once a screen or service has opened the app's settings; else null. */
	public static Context getContext() {
		return appContext;
	}

	public static void log(String message) {
		Log.d(tag, message);
		// Before init, and while logging is off, lines reach only logcat.
		if (!AppSettings.logActivity || appContext == null) {
			return;
		}
		try {
			File file = getLogFile();
			// the current log is moved aside once it is full, so two files hold the recent lines
			if (file.length() > MAX_LOG_SIZE) {
				File old = getSecondLogFile();
				// The older copy is deleted first so the name is free; if the rename fails, lines
				// keep being added to the full file.
				old.delete();
				file.renameTo(old);
			}
			try (FileWriter out = new FileWriter(file, true)) {
				// A new formatter on each call, since SimpleDateFormat is not thread-safe and log
				// is called from more than one thread.
				out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
						+ " " + message + "\n");
			}
		} catch (Exception e) {
			Log.w(tag, "unable to write the log", e);
		}
	}

	/** The tag the next log lines are written under. */
	public static void setTag(String newTag) {
		tag = newTag;
	}

	public static void log(Context context, String message) {
		init(context);
		log(message);
	}

	public static void logError(Exception e, Context context) {
		log(context, "error: " + Log.getStackTraceString(e));
	}

	/** Logs where it was called from. */
	public static void trace(Context context) {
		init(context);
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// stack[0] is trace itself, so stack[1] is its caller.
		log("[trace] " + (stack.length > 1 ? stack[1].toString() : ""));
	}

	public static void showMessage(Context context, String message) {
		try {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			log(message);
		}
	}

	public static void showToast(Context context, String message) {
		try {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			log(message);
		}
	}

	/** A screen's ad views are missing or hidden: the user is told to reinstall the app. */
	public static void handleAdError(Activity activity) {
		showMessage(activity, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
	}

	/** The old screens' ad views load nothing: their ads are plain stand-ins. */
	public static void loadAds() {
		log("ads: the legacy banner views are stand-ins and load nothing");
	}

	/** A skin number as its three-digit resource suffix: 7 gives "007". */
	public static String formatIndex(int index) {
		return String.format(Locale.US, "%03d", index);
	}

	public static File getLogFile() {
		return new File(getFilesPath(), "log.txt");
	}

	public static File getSecondLogFile() {
		return new File(getFilesPath(), "log_old.txt");
	}

	public static String getFilesPath() {
		// Empty before init; log checks for the context first, so it never writes to this path.
		return appContext == null ? "" : appContext.getFilesDir().getAbsolutePath();
	}

	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// An empty name when the package cannot be looked up.
			return "";
		}
	}
}
