/*
 * Abstract rewarded ad that registers with the host's lifecycle, takes its unit id from the config
 * or the shared fallback, stores the frequency cap, then lets the subclass configure itself; the
 * reward callback can be set or cleared at any time.
 */
package net.elrilin.ads.share;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.WeakReference;

import common.RewardHost;
import common.RewardCallback;

public abstract class BaseRewardedAd implements LifecycleObserver, RewardHost {
    protected RewardCallback rewardCallback;
    protected Integer frequencyCap;
    protected final WeakReference<Activity> activityRef;
    protected String adUnitId;

    protected abstract void configure(boolean tagForChild);

    public BaseRewardedAd(AdHost host, AdConfig cfg, boolean fallbackUnit) {
        host.getLifecycleOwner().getLifecycle().addObserver(this);

        activityRef = host.getActivityRef();
        adUnitId = cfg.getRewardedUnitId(host.getContext());

        adUnitId = cfg.getRewardedUnitId(host.getContext());

        // When fallbackUnit is true, the static fallback id replaces the config's id.
        if (fallbackUnit)
            adUnitId = AdConfig.getFallbackRewardedUnitId(host.getContext());
        else
            adUnitId = cfg.getRewardedUnitId(host.getContext());

        frequencyCap = cfg.getFrequencyCap();

        // Runs last, so subclasses see every field above already set.
        configure(cfg.isTagForChild());
    }

    @Override
    public final void setRewardCallback(RewardCallback callback) {
        rewardCallback = callback;
    }

    @Override
    public final void clearRewardCallback() {
        rewardCallback = null;
    }
}
