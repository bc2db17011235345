/*
 * Abstract banner ad that, when built, registers itself as a lifecycle observer of the host,
 * copies unit ids and targeting flags from the config, then at once asks the subclass to load
 * through loadAd. Subclasses show or remove their view with attachView and detachView, both
 * working on a weakly held container.
 */
package net.elrilin.ads.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.WeakReference;

import common.AdListener;

public abstract class BaseBannerAd implements LifecycleObserver {
	protected AdHost host;
	/**
	 * Held weakly so the banner does not keep the host's container alive; both view helpers do
	 * nothing once it is cleared.
	 */
	private WeakReference<ViewGroup> containerRef;
	public AdListener listener;
	protected String adUnitId;
	protected String secondaryUnitId;
	protected boolean tagForChild;
	protected boolean nonPersonalized;
	protected int adType;

	protected abstract void loadAd(@NonNull WeakReference<Activity> activityRef);

	public BaseBannerAd(AdListener listener, AdConfig cfg, AdHost host) {
		this.host = host;
		host.getLifecycleOwner().getLifecycle().addObserver(this);
		containerRef = new WeakReference<>(host.getContainer());
		this.listener = listener;
		adUnitId = cfg.getBannerUnitId(host.getContext());
		tagForChild = cfg.isTagForChild();
		nonPersonalized = cfg.isNonPersonalized();
		adType = cfg.getAdType();
		// secondaryUnitId stays null when the config has no secondary config.
		if (cfg.getSecondaryConfig() != null)
			secondaryUnitId = cfg.getSecondaryConfig().getBannerUnitId(host.getContext());
		loadAd(host.getActivityRef());
	}

	protected final void attachView(ViewGroup view) {
		final ViewGroup container = containerRef.get();
		if (container == null) return;
		container.addView(view);
		container.setVisibility(View.VISIBLE);
	}

	protected final void detachView() {
		final ViewGroup container = containerRef.get();
		if (container == null) return;
		container.removeAllViews();
		container.setVisibility(View.GONE);
	}
}
