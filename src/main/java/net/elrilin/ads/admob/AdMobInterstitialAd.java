/*
 * Drives an AdMob interstitial in two steps. loadAd chooses between a DTB interstitial request
 * handled by DtbInterstitialCallback and a task scheduled on networkInitialization. resetLoadTime
 * does the AdMob load with the stored unit id. The static accessors let those helpers read and set
 * the APS flag, the loaded ad and the scheduled task. incrementAttempts shows a loaded ad and
 * counts it, and onDestroy cancels the pending task and drops the ad.
 */
package net.elrilin.ads.admob;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseInterstitialAd;

import o.DelayedRedrawTask;

public class AdMobInterstitialAd extends BaseInterstitialAd {
    private InterstitialAd interstitialAd;
    /**
     * Each loadAd replaces this, and onDestroy cancels whichever task was set last.
     */
    private Runnable timeoutTask;
    /**
     * Set to false on the scheduled paths; when true, a loaded ad is also handed to the APS AdMob
     * adapter.
     */
    private Boolean apsEnabled = false;
    /**
     * Unit id used by resetLoadTime; "0" when tagForChild is set.
     */
    private String adUnitId2;

    AdMobInterstitialAd(@NonNull AdHost host, @NonNull AdConfig config, ThemeAdapter initializer) {
        super(initializer, config, host);
    }

    @Override
    protected void loadAd(String adUnitId, boolean tagForChild) {
        // The id is stored before the activity check, so resetLoadTime has it even when this load
        // stops early.
        this.adUnitId2 = tagForChild ? "0" : adUnitId;

        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;

        try {
            // The DTB path runs only when a unit id is set and testMode is on; otherwise, or if
            // setting up the request throws, a task is scheduled instead.
            if (this.adUnitId != null && testMode) {
                DTBAdRequest loader = new DTBAdRequest();
                loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(this.adUnitId));
                loader.loadAd(new DtbInterstitialCallback(this));
            } else {
                apsEnabled = false;
                timeoutTask = new InterstitialTimeoutTask(this, 1);
                networkInitialization.schedule(timeoutTask);
            }
        } catch (Exception e) {
            apsEnabled = false;
            timeoutTask = new DelayedRedrawTask(this);
            networkInitialization.schedule(timeoutTask);
        }
    }

    @Override
    public void resetLoadTime() {
        super.resetLoadTime();

        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // Loading needs a live activity; the loaded ad replaces any earlier one and gets its
        // full-screen callback before it can be shown.
        InterstitialAd.load(activityRef.get(), adUnitId2, AdRequestFactory.create(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                AdMobInterstitialAd.setInterstitialAd(AdMobInterstitialAd.this, interstitialAd);

                if (AdMobInterstitialAd.isApsEnabled(AdMobInterstitialAd.this)) {
                    APSAdMobCustomInterstitialEvent.setAdMobInterstitial(interstitialAd);
                }

                interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
            }
        });
    }

    static void setApsEnabled(AdMobInterstitialAd ad, Boolean apsEnabled) {
        ad.apsEnabled = apsEnabled;
    }

    static void setInterstitialAd(AdMobInterstitialAd ad, InterstitialAd interstitialAd) {
        ad.interstitialAd = interstitialAd;
    }

    static void setTimeoutTask(AdMobInterstitialAd ad, Runnable timeoutTask) {
        ad.timeoutTask = timeoutTask;
    }

    static Boolean isApsEnabled(AdMobInterstitialAd ad) {
        return ad.apsEnabled;
    }

    static Runnable getTimeoutTask(AdMobInterstitialAd ad) {
        return ad.timeoutTask;
    }

    @Override
    public void incrementAttempts() {
        // Without a loaded ad or a live activity, nothing is shown and the attempt is not counted.
        if (interstitialAd == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;

        interstitialAd.show(activityRef.get());

        super.incrementAttempts();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // The timeout task is cancelled whether or not an ad was loaded.
        networkInitialization.cancel(timeoutTask);
        interstitialAd = null;
    }
}
