package com.zalrotra.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Reads resources by name from another package's resources (a skin package).
 */
public final class ResourceHelper {

	private ResourceHelper() {
	}

	/** The named string of the package; a missing one throws Resources.NotFoundException. */
	public static String getResourceString(Resources res, String name, String type, String packageName) {
		// An unknown name gives id 0, which getString rejects by throwing.
		return res.getString(res.getIdentifier(name, type, packageName));
	}

	public static String[] getResourceArray(Resources res, String name, String type, String packageName) {
		// Same for arrays: an unknown name throws Resources.NotFoundException.
		return res.getStringArray(res.getIdentifier(name, type, packageName));
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			return false;
		}
	}
}
