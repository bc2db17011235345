/*
 * Wraps a MoPub interstitial: the constructor registers a reload Runnable with the
 * ReloadRegistrar, createInterstitial builds the interstitial for a live activity and makes this
 * object its listener, and showAd displays it only when it is ready. After a dismissal the same
 * interstitial is loaded again. Lifecycle events are forwarded to the MoPub SDK while the
 * inherited activity reference points to a live activity, and destroy unregisters the Runnable and
 * tears the interstitial down.
 */
package net.elrilin.ads.mopub;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.BaseInterstitialAd;

import o.AdConfig;
import o.AdContext;
import o.AdLog;
import o.Lifecycle;
import o.OnLifecycleEvent;
import o.ReloadRegistrar;

public class MoPubInterstitialAd extends BaseInterstitialAd
        implements MoPubInterstitial.InterstitialAdListener {
    private MoPubInterstitial interstitial;
    private Runnable loadRunnable;
    private ReloadRegistrar reloadRegistrar;

    public MoPubInterstitialAd(AdContext context, AdConfig config, ReloadRegistrar reloadRegistrar) {
        super(context, config);

        // The method reference is kept in a field so onDestroy can unregister the very same
        // Runnable instance.
        loadRunnable = this::loadInterstitial;
        reloadRegistrar.register(loadRunnable);
        this.reloadRegistrar = reloadRegistrar;
    }

    private void loadInterstitial() {
        // Runs when the registrar fires the reload; it relies on createInterstitial having already
        // set the field.
        interstitial.load();
    }

    @Override
    public final void createInterstitial(WeakReference<Activity> activityRef, String defaultAdUnitId, boolean isTest) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        // Test mode uses a fixed ad unit id instead of the one passed in.
        String adUnitId = isTest?"24534e1901884e398f1253216226017e":defaultAdUnitId;

        // Each call replaces the field with a new interstitial; nothing here loads it, so loading
        // comes from the registered reload or from a dismissal.
        interstitial = new MoPubInterstitial(activityRef.get(), adUnitId);
        interstitial.setInterstitialAdListener(this);
    }

    @Override
    public final void showAd() {
        // Nothing is shown, and the base showAd is not called, when no interstitial exists or it
        // has not finished loading.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
            super.showAd();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        AdLog.info("Interstitial has been loaded");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        AdLog.error("Interstitial Failed To Load error code: %s", errorCode);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {}

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {}

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Reloading right after a dismissal keeps an ad ready for the next showAd call.
        if (this.interstitial != null) {
            this.interstitial.load();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // Each lifecycle forward is skipped when the inherited reference is null, cleared or
        // points to a finishing activity.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            MoPub.onResume(activityRef.get());
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            MoPub.onPause(activityRef.get());
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    private void onStop() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            MoPub.onStop(activityRef.get());
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The reload is unregistered even when no interstitial was made. The listener is cleared
        // before destroy so no callback reaches this object afterwards; a second call does
        // nothing more because the field is null.
        reloadRegistrar.unregister(loadRunnable);
        if (interstitial != null) {
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
        }
    }
}
