package o;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Installs downloadable icon packs. The built-in packs (no module) are always there; standing in
 * for the app store's delivery, an install records the asked modules as installed and then
 * reports them delivered. The packs use the app's own art.
 */
public final class ModuleInstaller {

	private static final String INSTALLED = "installed_modules";

	private final Context context;

	public ModuleInstaller(Context context) {
		this.context = context.getApplicationContext();
	}

	private SharedPreferences record() {
		return context.getSharedPreferences(INSTALLED, Context.MODE_PRIVATE);
	}

	public boolean isInstalled(String moduleName) {
		// No module name means a built-in pack, which always counts as installed.
		return moduleName == null || moduleName.isEmpty()
				|| record().getStringSet(INSTALLED, new HashSet<>()).contains(moduleName);
	}

	public void install(String[] moduleNames, WeakReference<Activity> activity, ModuleLoadCallback callback) {
		// Copied, because the set getStringSet returns must not be changed in place.
		Set<String> installed = new HashSet<>(record().getStringSet(INSTALLED, new HashSet<>()));
		installed.addAll(Arrays.asList(moduleNames));
		// apply writes to disk in the background. The new record is seen at once in memory.
		record().edit().putStringSet(INSTALLED, installed).apply();
		// Started is reported at once on the caller's thread. Succeeded follows on the main thread
		// after this call returns.
		callback.onStateChanged(new DownloadState.DownloadStarted());
		new Handler(Looper.getMainLooper()).post(() ->
				callback.onStateChanged(new DownloadState.DownloadSucceeded(Arrays.asList(moduleNames))));
	}
}
