/*
 * Wraps an AdMob rewarded ad and holds at most one loaded ad at a time. configure sets the unit id
 * and loads, and load results and the earned reward go to rewardCallback when it is set. show
 * plays the held ad; dismissing it clears the ad and loads the next one, while a failure to show
 * only clears it. Lifecycle callbacks are forwarded to AdLifecycleHelper.
 */
package net.elrilin.ads.admob;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseRewardedAd;

import o.AdLifecycleHelper;

/**
 * Adapter for Rewarded ads
 */
public class AdMobRewardedAd extends BaseRewardedAd implements DefaultLifecycleObserver {
    /**
     * Null until a load succeeds; cleared after a failed load, a failed show or a dismissal.
     */
    private RewardedAd rewardedAd;

    public AdMobRewardedAd(AdHost host, AdConfig config) {
        super(host, config, false);
    }

    /**
     * Called from the reward listener in show; does nothing without a callback.
     */
    public static void notifyRewardedVideoCompleted(AdMobRewardedAd ad) {
        if (ad.rewardCallback != null) {
            ad.rewardCallback.onRewardedVideoCompleted();
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onCreate(this, owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onStart(this, owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onResume(this, owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onPause(this, owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onStop(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onDestroy(this, owner);

        // The held ad is dropped only while the activity is still present and not finishing;
        // otherwise the reference stays.
        if ((rewardedAd != null) && !(activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()))
            rewardedAd = null;
    }

    @Override
    protected void configure(boolean tagForChild) {
        if ((activityRef == null) || (activityRef.get() == null) || activityRef.get().isFinishing())
            return;

        // With tagForChild set, the configured unit id is replaced by "0" before loading.
        if (tagForChild) adUnitId = "0";

        loadRewardedAd();
    }

    private void loadRewardedAd() {
        // Loading is skipped while an ad is held, so a call after a successful load does nothing.
        if (rewardedAd != null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        AdRequest adRequest = AdRequestFactory.create();

        RewardedAd.load(activityRef.get(), adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                AdMobRewardedAd.this.rewardedAd = rewardedAd;

                if (rewardCallback != null) {
                    rewardCallback.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadAdError.getMessage();
                // A failed load leaves no ad, so isLoaded reports false and the next configure can
                // try again.
                rewardedAd = null;

                if (rewardCallback != null) {
                    rewardCallback.onAdLoadFailed();
                }
            }
        });
    }

    /** Whether an ad is held, ready to show. */
    public boolean isLoaded() {
        return rewardedAd != null;
    }

    @Override
    public void show() {
        if (rewardedAd == null) return;

        // The callback is set before the activity check, so it is in place whenever the ad is
        // shown.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                adError.getCode();
                // A failed show drops the ad without loading another.
                rewardedAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                rewardedAd = null;

                // Dismissal is where the next ad is loaded, ready for a later show.
                loadRewardedAd();
            }
        });

        // reward
        if ((activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()))
            return;

        // The reward is reported through notifyRewardedVideoCompleted when the user earns it.
        rewardedAd.show(activityRef.get(), reward -> notifyRewardedVideoCompleted(this));
    }
}
