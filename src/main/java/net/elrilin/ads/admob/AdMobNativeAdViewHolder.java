/*
 * Serves an AdMob unified native ad for one list item. initAd builds the loader, creates the ad
 * view and requests an ad at once. bindAd takes an ad object, binds it into that view and shows
 * it. On ON_DESTROY the view is destroyed and dropped.
 */
package net.elrilin.ads.admob;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdContext;
import net.elrilin.ads.share.AdListener;
import net.elrilin.ads.share.BaseNativeAdViewHolder;

public class AdMobNativeAdViewHolder extends BaseNativeAdViewHolder {

    private AdLoader adLoader;
    private UnifiedNativeAdView adView;

    AdMobNativeAdViewHolder(AdContext context, AdConfig config) {
        super(context, config);
    }

    @Override
    public final void initAd(Context context, String adUnitId, boolean testMode, String template, AdListener adapterListener) {
        final ViewGroup container = this.container.get();
        // When the container is gone, initAd builds nothing and does not request an ad.
        if (container == null) {
            return;
        }
        // Test mode switches to Google's test native ad unit
        final String unitId = testMode ? "ca-app-pub-3940256099942544/2247696110" : adUnitId;
        // Load events go to AdMobHolderLoaderListener, and loaded ads go to onAdLoaded.
        adLoader = new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(ad -> this.onAdLoaded(ad))
                .withAdListener(new AdMobHolderLoaderListener(this)).build();
        // The view is created before loadAd so that a returned ad has somewhere to be bound.
        adView = AdMobViewBinder.create(container, template, adapterListener);
        loadAd();
    }

    @Override
    public final void setPosition(int adapterPosition) {
        super.setPosition(adapterPosition);
    }

    @Override
    public final void loadAd() {
        this.adLoader.loadAd(AdMobRequestFactory.createRequest());
    }

    @Override
    public final void bindAd(Object uae) {
        // Anything other than a UnifiedNativeAd throws ClassCastException here.
        UnifiedNativeAd ad = (UnifiedNativeAd) uae;
        AdMobViewBinder.bind(ad, adView);
        showView(adView);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
    }
}
