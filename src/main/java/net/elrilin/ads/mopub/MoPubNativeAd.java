/*
 * Shows one MoPub native ad inside the container held by the base class. The base constructor
 * calls initNetwork, setupRenderers and requestAd in that order, and the MoPub callbacks then
 * build, bind and show the ad view or log the failure. The MoPub client and the adapter helper are
 * shared state from initNetwork until the lifecycle ON_DESTROY event clears them.
 */
package net.elrilin.ads.mopub;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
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
import net.elrilin.ads.share.BaseNativeAd;

public class MoPubNativeAd extends BaseNativeAd implements MoPubNative.MoPubNativeNetworkListener {
    /**
     * Assigned by initNetwork while the base constructor is still running, so these fields must
     * keep no initializers: an initializer would run after super() returns and overwrite the
     * client.
     */
    private MoPubNative mopubNative;
    private AdapterHelper adapterHelper;
    AdListener listener;

    MoPubNativeAd(AdContext adContext, AdConfig adConfig) {
        super(adContext, adConfig);
    }

    @Override
    public final void initNetwork(Activity activity, boolean testMode) {
        if (testMode) {
            // Test mode replaces the unit id read from the config before the client is created.
            adUnitId = "11a17b188668469fb0412708c3d16813";
        }

        mopubNative = new MoPubNative(activity, adUnitId, this);
        adapterHelper = new AdapterHelper(activity, 0 /* index */, 3 /* spacing */);
    }

    @Override
    public final void setupRenderers(ViewGroup container, String tag, AdListener listener) {
        this.listener = listener;
        // Register render views with ad types
        mopubNative.registerAdRenderer(NativeAdUtils.createPrimaryRenderer(tag));
        mopubNative.registerAdRenderer(NativeAdUtils.createSecondaryRenderer(tag));
        mopubNative.registerAdRenderer(NativeAdUtils.createTertiaryRenderer(tag));
    }

    @Override
    public final void requestAd() {
        mopubNative.makeRequest(new RequestParameters.Builder().desiredAssets(NativeAdUtils.desiredAssets()).build());
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // The container is held weakly; if it is gone, the loaded ad is not shown but the load is
        // still logged.
        ViewGroup container = this.container.get();
        if (container != null) {
            // No view is passed in for reuse, so each load gets its view from the helper.
            View convertView = adapterHelper
                    .getAdView(null, container, nativeAd, new ViewBinder.Builder(0).build());
            NativeAdUtils.bindListener(convertView, listener);
            // Rendering fills the view before prepare attaches the ad to it, and showView then
            // replaces whatever the container held.
            nativeAd.renderAdView(convertView);
            nativeAd.prepare(convertView);
            showView(convertView);
        }
        b.a.a_2.a("Native ad has loaded");
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        b.a.a_2.b("Native ad failed to load with error: %s %s", errorCode.toString(), adUnitId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The null check makes a second ON_DESTROY do nothing; the first one also empties and
        // hides the container.
        if (mopubNative != null) {
            mopubNative.destroy();
            hideView();
            adapterHelper = null;
            mopubNative = null;
        }
    }
}
