/*
 * Loads Audience Network banner ads, sized by placement type, and hands each created view to the
 * base loader. startLoading stores the activity reference, placement id and type, then queues a
 * load task with the initializer. requestAd builds an AdView from those fields, starts its load
 * with a listener that only logs, and passes the view to putAd. populateView returns whatever
 * getAdView yields for the given scroll value.
 */
package net.elrilin.ads.fan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.BaseNativeAdLoader;

import support.AdProvider;
import support.AdsInitializer;
import support.Logger;

/**
 * This is a medium rectangle facebook banner ad loader.
 */
class FANNativeAdLoaderMediumRect extends BaseNativeAdLoader<AdView> {
    /**
     * Holds the most recently created view; each requestAd call replaces it, so destroyAds only
     * sees the last one.
     */
    AdView adView;
    /**
     * The ad type.
     */
    private String adType;
    /**
     * The activity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The placement id.
     */
    private String placementId;

    protected FANNativeAdLoaderMediumRect() {
        super(null, null, null);
    }

    @Override
    public View populateView(ViewGroup viewGroup, int scroll) {
        Logger.tree.log("[ads] [nad mr] populate view " + scroll);

        return getAdView(scroll);
    }

    @Override
    public void requestAd(int requestId) {
        // The activity may have been collected since startLoading; in that case no view is built
        // and nothing is put.
        if (activityRef.get() != null) {
            // Only list placements use the smaller banner; every other type gets the rectangle
            switch (adType) {
                case "LIST":
                    adView = new AdView(activityRef.get(), placementId, AdSize.BANNER_HEIGHT_90);
                    break;
                default:
                    adView = new AdView(activityRef.get(), placementId, AdSize.RECTANGLE_HEIGHT_250);
            }

            // Create a listener for ad events
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.tree.log("[ads] [nad mr] banner ad error: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.tree.log("[ads] [nad mr] banner ad loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // Configure and load an ad
            AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
            adView.loadAd(loadAdConfig);

            Logger.tree.log("[ads] [nad mr] put ad");
            // putAd runs as soon as loading starts, so the view is handed over before the ad has
            // loaded; load errors are only logged.
            putAd(adView);
        }
    }

    @Override
    protected void startLoading(AdsInitializer loader, WeakReference<Activity> activityWeakReference, String placementId, boolean isTablet, AdProvider adProvider, String adType) {
        activityRef = activityWeakReference;
        // Placement id and type are stored only for a live, non-finishing activity; otherwise no
        // task is queued and the earlier values stay.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            this.placementId = placementId;

            Logger.tree.log("[ads] [nad mr] load ads");
            this.adType = adType;
            // The task runs only once the initializer reports it is ready.
            loader.runWhenReady(new MediumRectLoadTask(this));
        }
    }

    @Override
    protected void destroyAds() {
        if (adView != null) {
            Logger.tree.log("[ads] [nad mr] destroy");
            // A loaded ad always ends in a NullPointerException here
            throw null;
        }
    }
}
