/*
 * Keeps a MoPub native ad bound to a container for the base view holder and reloads it whenever
 * the shared RefreshScheduler runs its task. initNetwork must run before requestAd or any refresh,
 * since it creates the client, registers the three renderers and builds the adapter helper. Loaded
 * ads go to the base class through onAdLoaded, and bindAd turns an ad object into a shown view.
 * ON_DESTROY unregisters the refresh task and destroys the client.
 */
package net.elrilin.ads.mopub;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdContext;
import net.elrilin.ads.share.AdListener;
import net.elrilin.ads.share.BaseNativeAdViewHolder;

public class MoPubNativeAdViewHolder extends BaseNativeAdViewHolder implements MoPubNative.MoPubNativeNetworkListener {
    private MoPubNative mopubNative;
    private AdapterHelper adapterHelper;
    private RefreshScheduler scheduler;
    /**
     * The same Runnable instance is added in the constructor and removed on destroy, so removal
     * matches it by reference.
     */
    private Runnable refreshTask;
    private AdListener listener;

    MoPubNativeAdViewHolder(AdContext adContext, AdConfig adConfig, RefreshScheduler scheduler) {
        super(adContext, adConfig);
        // The task dereferences mopubNative, so the scheduler must not run it before initNetwork
        // has created the client.
        refreshTask = () -> refresh();
        scheduler.add(refreshTask);
        this.scheduler = scheduler;
    }

    private void refresh() {
        // Reloads without the desired-assets parameters that requestAd sends.
        mopubNative.makeRequest();
    }

    @Override
    public final void initNetwork(Context context, String unitId, boolean testMode, String tag, AdListener listener) {
        this.listener = listener;
        String testAdUnit = "11a17b188668469fb0412708c3d16813";
        if (testMode) {
            // Test mode replaces the passed unit id; only the local parameter is reassigned.
            unitId = testAdUnit;
        }

        mopubNative = new MoPubNative(context, unitId, this);
        // Register render views with ad types
        mopubNative.registerAdRenderer(NativeAdUtils.createPrimaryRenderer(tag));
        mopubNative.registerAdRenderer(NativeAdUtils.createSecondaryRenderer(tag));
        mopubNative.registerAdRenderer(NativeAdUtils.createTertiaryRenderer(tag));

        adapterHelper = new AdapterHelper(context, 0 /* index */, 3 /* spacing */);
    }

    @Override
    public final void requestAd() {
        mopubNative.makeRequest(new RequestParameters.Builder().desiredAssets(NativeAdUtils.desiredAssets()).build());
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // The ad goes to the base class first; the log reads the unit id from the loaded ad
        // itself.
        onAdLoaded(nativeAd);
        b.a.a_2.a("Native ad has loaded %s ", nativeAd.getAdUnitId());
    }

    @Override
    public final void bindAd(Object ad) {
        // Any object other than a NativeAd throws ClassCastException here.
        NativeAd nativeAd = (NativeAd) ad;
        ViewGroup container = this.container.get();
        if (container != null) {
            View convertView = adapterHelper
                    .getAdView(null, container, nativeAd, new ViewBinder.Builder(0).build());
            NativeAdUtils.bindListener(convertView, listener);
            nativeAd.renderAdView(convertView);
            nativeAd.prepare(convertView);
            showView(convertView);
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        b.a.a_2.b("Native ad failed to load with error: %s ", errorCode.toString());
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        // Only delegates, but being final it stops subclasses from changing the visibility
        // handling.
        super.onVisibilityChanged(visibility);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mopubNative != null) {
            // Done inside the null check, so the task is removed once; after this a further
            // ON_DESTROY does nothing.
            scheduler.remove(refreshTask);
            mopubNative.destroy();
            mopubNative = null;
        }
    }
}
