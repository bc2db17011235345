package o;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Installs downloadable icon packs. The built-in packs (no module) are always there; the app
 * store that delivers pack modules cannot be reached here, so an install starts and then fails.
 */
public final class ModuleInstaller {

	private final Context context;

	public ModuleInstaller(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean isInstalled(String moduleName) {
		return moduleName == null || moduleName.isEmpty();
	}

	public void install(String[] moduleNames, WeakReference<Activity> activity, ModuleLoadCallback callback) {
		callback.onStateChanged(new DownloadState.DownloadStarted());
		callback.onStateChanged(new DownloadState.DownloadFailed());
	}
}
