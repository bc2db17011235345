/*
 * Wraps an AdMob banner view as a BaseBannerAd tied to the owner's lifecycle. loadAd builds the
 * AdView and picks its size from the host's banner height or the configured type. It attaches the
 * view, then either starts a 320x50 Amazon DTB ad request or loads the AdMob request directly.
 * Each lifecycle callback forwards to AdLifecycleHelper, then resumes, pauses or destroys the held
 * view. The listener hears of a banner only after AdMob reports it loaded.
 */
package net.elrilin.ads.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseBannerAd;

import o.AdLifecycleHelper;
import o.BannerListener;

public class AdMobBannerAd extends BaseBannerAd implements DefaultLifecycleObserver {
    /**
     * Created anew by each loadAd and cleared in onDestroy; null before the first load and after
     * destroy.
     */
    private AdView adView;
    /**
     * Only set on the DTB path, so onPause stops it only when that path ran.
     */
    private DTBAdRequest adRequest;

    public AdMobBannerAd(BannerListener listener, AdConfig config, AdHost adHost) {
        super(listener, config, adHost);
    }

    /**
     * Static accessor for the current view, which may be null.
     */
    static AdView getAdView(AdMobBannerAd ad) {
        return ad.adView;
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

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onPause(this, owner);

        // Pausing the view also stops a DTB request; with no view, nothing is paused or stopped.
        if (adView != null) {
            adView.pause();
            if (adRequest != null) {
                adRequest.stop();
            }
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onStop(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        AdLifecycleHelper.onDestroy(this, owner);
        // The view is destroyed and detached before the reference is dropped, so a later onPause
        // or onResume finds null and does nothing.
        if (adView != null) {
            adView.destroy();
            detachView();
            adView = null;
        }
    }

    @Override
    protected void loadAd(@NonNull WeakReference<Activity> activityRef) {
        // Loading stops if the activity is gone or finishing, leaving the previous view in place.
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;

        adView = new AdView(activityRef.get());

        // set the ad size
        AdSize adSize;
        Activity activity = activityRef.get();

        // -100 means the host has no size, so the configured one is used
        int type = host.getBannerHeight() == -100 ? this.adType : host.getBannerHeight();
        // -1, 0 and 90 use an adaptive anchored banner; 250 the 300x250 rectangle; 280
        // LARGE_BANNER; any other value uses BANNER.
        switch (type) {
            case -1:
            case 0:
            case 90:
                // Re-checks the activity; if it began finishing, the size falls back to BANNER.
                if (activity != null && !activity.isFinishing()) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);

                    float density = outMetrics.density;
                    float adWidthPixels = outMetrics.widthPixels;
                    // Width in dp: a 1080-pixel screen at density 2.625 gives 411.43, cut to 411
                    // by the int cast and passed for the adaptive size.
                    int adWidth = (int) (adWidthPixels / density);
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                } else {
                    adSize = AdSize.BANNER;
                }
                break;
            case 250:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case 280:
                adSize = AdSize.LARGE_BANNER;
                break;
            default:
                adSize = AdSize.BANNER;
                break;
        }

        adView.setAdSize(adSize);
        // When tagForChild is set, the configured unit id is replaced by "0".
        adView.setAdUnitId(tagForChild ? "0" : adUnitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // call listener
                if (listener != null) {
                    listener.onBannerLoaded(AdMobBannerAd.this);
                }
            }
        });

        // The view is attached before any request, so it is in place whichever path loads the ad.
        attachView(adView);

        // try to load things from Amazon
        try {
            // The DTB path needs both a secondary unit id and the non-personalized flag, and it
            // hands the result to DtbBannerCallback instead of calling AdMob's loadAd here.
            if (this.secondaryUnitId != null && nonPersonalized) {
                adRequest = new DTBAdRequest();
                adRequest.setSizes(new DTBAdSize(320, 50, secondaryUnitId));
                adRequest.loadAd(new DtbBannerCallback(this));
            } else {
                adView.loadAd(AdRequestFactory.create());
            }
        } catch (Exception e) {
            // on error load the AdMob Ad
            adView.loadAd(AdRequestFactory.create());
        }
    }
}
