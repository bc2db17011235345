package o;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalrotra.d3flipclockweather.common.AdHelper;

/**
 * The common part of the ad wrappers' lifecycle handling: each event is noted in the app's log.
 */
public final class AdLifecycleHelper {

	/**
	 * Only static methods; never instantiated.
	 */
	private AdLifecycleHelper() {
	}

	/**
	 * Logs both simple class names, e.g. "[ads] BannerAd resume (MainActivity)". An anonymous
	 * class has an empty simple name.
	 */
	private static void note(DefaultLifecycleObserver ad, LifecycleOwner owner, String event) {
		AdHelper.log("[ads] " + ad.getClass().getSimpleName() + " " + event + " (" + owner.getClass().getSimpleName() + ")");
	}

	public static void onCreate(DefaultLifecycleObserver ad, LifecycleOwner owner) {
		note(ad, owner, "create");
	}

	public static void onStart(DefaultLifecycleObserver ad, LifecycleOwner owner) {
		note(ad, owner, "start");
	}

	public static void onResume(DefaultLifecycleObserver ad, LifecycleOwner owner) {
		note(ad, owner, "resume");
	}

	public static void onPause(DefaultLifecycleObserver ad, LifecycleOwner owner) {
		note(ad, owner, "pause");
	}

	public static void onStop(DefaultLifecycleObserver ad, LifecycleOwner owner) {
		note(ad, owner, "stop");
	}

	public static void onDestroy(DefaultLifecycleObserver ad, LifecycleOwner owner) {
		note(ad, owner, "destroy");
	}
}
