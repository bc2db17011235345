/*
 * Shows one AdMob unified native ad inside a container held by the base class. initNetwork builds
 * the AdLoader, using the test unit in test mode. setupRenderers creates and shows the ad view,
 * and requestAd starts a load. A loaded ad is bound into that view and the container is made
 * visible. The ON_DESTROY handler destroys the view. requestAd relies on initNetwork having built
 * adLoader.
 */
package net.elrilin.ads.admob;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdContext;
import net.elrilin.ads.share.AdListener;
import net.elrilin.ads.share.BaseNativeAd;

class AdMobNativeAd extends BaseNativeAd {

    private AdLoader adLoader;
    private UnifiedNativeAdView adView;

    AdMobNativeAd(AdContext context, AdConfig config) {
        super(context, config);
    }

    @Override
    public final void initNetwork(Activity activity, boolean testMode) {
        final ViewGroup container = this.container.get();
        // When the container is gone, no loader is built and adLoader stays null.
        if (container == null) {
            return;
        }
        // Test mode switches to Google's test native ad unit
        if (testMode) {
            adUnitId = "ca-app-pub-3940256099942544/2247696110";
        }
        // The lambda captures the container checked above, so the ad shows in that same view
        // group.
        adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(ad -> onAdLoaded(container, ad))
                .withAdListener(new AdMobLoaderListener(this)).build();
    }

    private void onAdLoaded(ViewGroup container, UnifiedNativeAd ad) {
        // Binds into the view made by setupRenderers, so that call must come before an ad arrives;
        // an ad that arrives after onDestroy is released instead.
        if (adView == null) {
            ad.destroy();
            return;
        }
        AdMobViewBinder.bind(ad, adView);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setupRenderers(ViewGroup container, String template, AdListener adapterListener) {
        adView = AdMobViewBinder.create(container, template, adapterListener);
        showView(adView);
    }

    @Override
    public final void requestAd() {
        // Each call sends a new request built by AdMobRequestFactory.
        adLoader.loadAd(AdMobRequestFactory.createRequest());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Clearing adView after destroy makes onAdLoaded release any ad that arrives later.
        if (this.adView != null) {
            this.adView.destroy();
            this.hideView();
            this.adView = null;
        }
    }
}
