/*
 * Wraps a Google Mobile Ads rewarded interstitial for a host activity. configure starts a load
 * when the activity is alive, the load callbacks store the ad and report to rewardCallback, and
 * show displays it and starts loading a new one after dismissal. The rewardedAd field is the
 * shared state: null means no ad is ready. Lifecycle events are passed to AdLifecycleHelper.
 */
package net.elrilin.ads.admob;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseRewardedAd;

import common.AdLifecycleHelper;

public class AdMobRewardedInterstitialAd extends BaseRewardedAd implements DefaultLifecycleObserver {

    /**
     * Holds the ad from a successful load until it is dismissed or fails to show; loadAd only
     * requests while this is null, so at most one ad is held.
     */
    private RewardedInterstitialAd rewardedAd;

    public AdMobRewardedInterstitialAd(AdHost adHost, AdConfig config) {
        super(adHost, config, true);
    }

    /**
     * Called from the reward listener in show; if no callback is registered, the earned reward is
     * not reported anywhere.
     */
    public static void notifyRewardCompleted(AdMobRewardedInterstitialAd ad) {
        if (ad.rewardCallback != null) {
            ad.rewardCallback.onRewardedVideoCompleted();
        }
    }

    private void loadAd() {
        // The request needs a live Activity; when an ad is already held or the activity is gone or
        // finishing, nothing loads and no callback fires.
        if (rewardedAd == null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(activityRef.get(), adUnitId, adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    loadAdError.getMessage();
                    // Leaving the field null lets a later loadAd call pass its guard and retry.
                    rewardedAd = null;
                    if (rewardCallback != null) {
                        rewardCallback.onAdLoadFailed();
                    }
                }

                @Override
                public final void onAdLoaded(@NonNull RewardedInterstitialAd loadedAd) {
                    rewardedAd = loadedAd;
                    if (rewardCallback != null) {
                        rewardCallback.onAdLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected final void configure(boolean isDebugBuild) {
        // On a missing or finishing activity neither the debug unit id nor a load is applied.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (isDebugBuild) {
                // Set before loadAd so the very first request already uses the debug unit id.
                adUnitId = "0";
            }
            loadAd();
        }
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onCreate(this, owner);
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onDestroy(this, owner);
        if (rewardedAd != null) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                rewardedAd = null;
            }
        }
    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onPause(this, owner);
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onResume(this, owner);
    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onStart(this, owner);
    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onStop(this, owner);
    }

    @Override
    public final void show() {
        // Returns silently when no ad has loaded yet; the caller gets no signal.
        if (rewardedAd == null) {
            return;
        }

        // Attached before show so dismissal and show-failure events update the field.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {
                // Clearing first is required, otherwise loadAd's null check would skip the reload.
                rewardedAd = null;
                loadAd();
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                adError.getCode();
                // No reload starts here, unlike dismissal.
                rewardedAd = null;
            }

            @Override
            public final void onAdShowedFullScreenContent() {
            }
        });

        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            // A completed reward is reported through notifyRewardCompleted.
            rewardedAd.show(activityRef.get(), rewardItem -> notifyRewardCompleted(AdMobRewardedInterstitialAd.this));
        }
    }
}
