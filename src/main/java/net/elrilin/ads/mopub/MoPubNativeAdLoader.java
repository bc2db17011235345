/*
 * Loads MoPub native ads and turns them into views for a list. The constructor registers a reload
 * Runnable, setupLoader builds the MoPubNative request object and registers three renderers that
 * bind one layout for static, Google Play Services and Facebook ads, and requestAds asks for a
 * chosen set of assets. Each loaded ad goes to the base class through onAdLoaded, and getAdView
 * later fetches one by position, builds its view through an AdapterHelper and lets the listener
 * adjust it before rendering. destroyAds tears the request object down and unregisters the reload,
 * after which requestAds does nothing.
 */
package net.elrilin.ads.mopub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

import net.elrilin.ads.share.BaseNativeAdLoader;

import o.AdConfig;
import o.AdContext;
import o.AdLog;
import o.AdViewListener;
import o.LayoutIds;
import o.R;
import o.ReloadRegistrar;

public class MoPubNativeAdLoader extends BaseNativeAdLoader<NativeAd> implements MoPubNative.MoPubNativeNetworkListener {
    private MoPubNative moPubNative;
    private AdViewListener adViewListener;
    private AdapterHelper adapterHelper;
    private Runnable loadRunnable;
    private ReloadRegistrar reloadRegistrar;

    public MoPubNativeAdLoader(AdContext context, AdConfig config, ReloadRegistrar reloadRegistrar) {
        super(context, config);

        this.reloadRegistrar = reloadRegistrar;
        // The reload Runnable is made before it is registered, and stays the one destroyAds
        // unregisters.
        loadRunnable = this::reloadAds;
        reloadRegistrar.register(loadRunnable);
    }

    @Override
    public final void setupLoader(WeakReference<Activity> activityRef,
                                  String adUnitId, boolean testMode,
                                  AdViewListener adViewListener, String layout) {
        // Returning early leaves moPubNative null, so requestAds and the reload do nothing until a
        // later call gets past this check.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        // The listener is set only after the activity check passes.
        this.adViewListener = adViewListener;

        // Test mode swaps the given ad unit id for a fixed one.
        String nativeAdUnitId = testMode ? "11a17b188668469fb0412708c3d16813" : adUnitId;

        moPubNative = new MoPubNative(activityRef.get(), nativeAdUnitId, this);
        // All three binders resolve the same layout name and share the title, text and
        // call-to-action ids; they differ in the media, icon and privacy view ids that each
        // renderer fills.
        ViewBinder viewBinder = new ViewBinder.Builder(LayoutIds.resolve(layout))
                .mainImageId(R.id.mopub_native_media_layout)
                .iconImageId(R.id.mopub_native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                .build();
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // Each renderer is registered on the same MoPubNative, so ads of each of these kinds can
        // be drawn with the one layout.
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

        MediaViewBinder adMobViewBinder = new MediaViewBinder.Builder(LayoutIds.resolve(layout))
                .mediaLayoutId(R.id.admob_native_media_layout)
                .iconImageId(R.id.mopub_native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                .build();
        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(adMobViewBinder);
        moPubNative.registerAdRenderer(googlePlayServicesAdRenderer);

        FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(LayoutIds.resolve(layout))
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mediaViewId(R.id.facebook_native_media_layout)
                .adIconViewId(R.id.facebook_native_icon_image)
                .adChoicesRelativeLayoutId(R.id.facebook_native_privacy_information_icon)
                .advertiserNameId(R.id.native_title)
                .callToActionId(R.id.native_cta)
                .build();
        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);
        moPubNative.registerAdRenderer(facebookAdRenderer);
        // The AdapterHelper takes 0 as its start position and 3 as its interval, and only
        // getAdView uses it.
        adapterHelper = new AdapterHelper(activityRef.get(), 0, 3);
    }

    /**
     * Reload target registered in the constructor; it simply repeats a normal request.
     */
    private void reloadAds() {
        requestAds();
    }

    @Override
    public final void requestAds() {
        // A request is made only after setupLoader succeeded and before destroyAds ran; otherwise
        // the call does nothing.
        if (moPubNative!= null) {
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.STAR_RATING);
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .desiredAssets(desiredAssets)
                    .build();
            moPubNative.makeRequest(requestParameters);
        }
    }

    @Override
    public void destroyAds() {
        if (moPubNative!= null) {
            moPubNative.destroy();
            moPubNative = null;
            // Unregistering sits inside the null check, so it happens only when a request object
            // existed, and a second call does nothing.
            reloadRegistrar.unregister(loadRunnable);
        }
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // Hands each ad to the base class, which getAdView later reads back by position.
        onAdLoaded(nativeAd);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        AdLog.error("Native ad failed to load with error: %s ", errorCode.toString());
    }

    @Override
    public final View getAdView(ViewGroup viewGroup, int position) {
        NativeAd moPubNativeAd = getAd(position);
        // A position with no loaded ad yields null instead of a view.
        if (moPubNativeAd == null) {
            return null;
        }

        // Null is passed as the view to reuse, so a new view is inflated on every call.
        View view = adapterHelper.getAdView(null, viewGroup, moPubNativeAd, new ViewBinder.Builder(0).build());

        // The listener sees the view before the ad is rendered into it and prepared for impression
        // and click tracking.
        if (adViewListener!= null) {
            adViewListener.onAdViewCreated(view);
        }

        moPubNativeAd.renderAdView(view);

        moPubNativeAd.prepare(view);

        return view;
    }
}
