package common;

import android.content.Context;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.utilities.AppInfo;

/**
 * Run after the app was updated: the new version is recorded.
 */
public final class PackageUpdateHandler {

	private static final PackageUpdateHandler INSTANCE = new PackageUpdateHandler();

	private PackageUpdateHandler() {
	}

	public static PackageUpdateHandler getInstance() {
		return INSTANCE;
	}

	public void onUpdate(Context context) {
		int version = AppInfo.getVersionCode(context);
		AdHelper.log(context, "[bcr] app updated to version " + version);
		// The value comes before the key, the same order AppSettings' getters take their default
		// in.
		AppSettings.getInstance().putInt(context, version, "updated_version_code");
	}
}
