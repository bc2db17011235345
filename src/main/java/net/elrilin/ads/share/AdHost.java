package net.elrilin.ads.share;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

/**
 * Where an ad goes: the screen that shows it, the container view in that screen, and the
 * placement name the ad settings are looked up by.
 */
public final class AdHost {

	/**
	 * Weak, so a host that is held on to does not keep a closed screen in memory. The screen
	 * getters return null once it is cleared.
	 */
	private final WeakReference<Activity> activityRef;
	private final int containerId;
	private final String placement;

	private AdHost(Builder builder) {
		this.activityRef = builder.activityRef;
		this.containerId = builder.containerId;
		this.placement = builder.placement;
	}

	public WeakReference<Activity> getActivityRef() {
		return activityRef;
	}

	public Context getContext() {
		Activity activity = activityRef.get();
		// The application context, so callers that keep it do not hold the screen.
		return activity == null ? null : activity.getApplicationContext();
	}

	/** The screen, when it is a lifecycle owner (an AndroidX activity); else null. */
	public LifecycleOwner getLifecycleOwner() {
		Activity activity = activityRef.get();
		return activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
	}

	public ViewGroup getContainer() {
		Activity activity = activityRef.get();
		// Null when the screen is gone or has no view with that id.
		return activity == null ? null : (ViewGroup) activity.findViewById(containerId);
	}

	/** The banner size the screen asks for; -100: none, the placement's own size is used. */
	public int getBannerHeight() {
		return -100;
	}

	public int getContainerId() {
		return containerId;
	}

	public String getPlacement() {
		return placement;
	}

	public static final class Builder {

		private WeakReference<Activity> activityRef;
		private int containerId;
		/**
		 * Empty unless set; AdConfig.forPlacement turns an empty name into its fallback unit.
		 */
		private String placement = "";

		public Builder(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		public Builder setActivity(WeakReference<? extends Activity> activity) {
			// Wraps the referent in a new weak reference; an already cleared reference gives a
			// host with no screen.
			this.activityRef = new WeakReference<Activity>(activity.get());
			return this;
		}

		public Builder setContainerId(int containerId) {
			this.containerId = containerId;
			return this;
		}

		public Builder setPlacement(String placement) {
			this.placement = placement;
			return this;
		}

		public AdHost build() {
			return new AdHost(this);
		}
	}
}
