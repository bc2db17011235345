/*
 * Builds a MoPub banner view for a live activity, sizes it from dimension resources, hands it to
 * the base class to attach, and starts a load whose events go to a BannerAdListener wrapping this
 * object. The view is kept in a field so the ON_DESTROY handler can destroy it and call the base
 * release.
 */
package net.elrilin.ads.mopub;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.BaseBannerAd;

import o.AdCallback;
import o.AdConfig;
import o.AdContext;
import o.BannerAdListener;
import o.Lifecycle;
import o.OnLifecycleEvent;
import o.R;

public class MoPubBannerAd extends BaseBannerAd {
    private MoPubView bannerView;

    public MoPubBannerAd(AdContext context, AdConfig config,
                        AdCallback adCallback) {
        super(context, config, adCallback);
    }


    @Override
    public final void loadBanner(WeakReference<Activity> activityRef) {
        // Loading is skipped without error when the reference is null, cleared or points to a
        // finishing activity, so bannerView keeps its earlier value.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;

        bannerView = new MoPubView(activityRef.get());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) activityRef.get().getResources()
                        .getDimension(R.dimen.mopub_banner_height));
        bannerView.setLayoutParams(params);
        bannerView.setMinimumWidth((int) activityRef.get().getResources()
                .getDimension(R.dimen.mopub_banner_width));
        bannerView.setMinimumHeight((int) activityRef.get().getResources()
                .getDimension(R.dimen.mopub_banner_height));
        // Test mode swaps in a fixed ad unit id; otherwise the inherited defaultAdUnitId is used.
        bannerView.setAdUnitId(testMode ? "b195f8dd8ded45fe847ad89ed1d016da" : defaultAdUnitId);
        bannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        // The view is attached before the listener is set and the load starts, so it is already in
        // place when load events arrive.
        attachBanner(bannerView);
        bannerView.setBannerAdListener(new BannerAdListener(this));
        bannerView.loadAd();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The null check makes a repeated call, or one made before any load, do nothing.
        if (bannerView != null) {
            bannerView.destroy();
            release();
            bannerView = null;
        }
    }
}
