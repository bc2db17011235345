/*
 * Base for native ads that set themselves up in the constructor. It observes the owner's
 * lifecycle, keeps a weak reference to the container and resolves the unit id for the placement.
 * It then calls the subclass hooks in a fixed order and later swaps the ad view into or out of the
 * container.
 */
package net.elrilin.ads.share;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class BaseNativeAd implements LifecycleObserver {

    protected String adUnitId;
    protected WeakReference<ViewGroup> container;

    public BaseNativeAd(AdContext adContext, AdConfig adConfig) {
        adContext.lifecycleOwner.getLifecycle().addObserver(this);
        container = new WeakReference<>(adContext.getContainer());
        adUnitId = adConfig.getAdUnitId(adContext.placement);
        // These hooks run before the subclass constructor body and field initializers. initNetwork
        // runs even when the container is gone, but setupRenderers and requestAd are then skipped.
        initNetwork(adContext.getActivity(), adConfig.testMode);
        ViewGroup res = container.get();
        if (res == null) {
            return;
        }

        setupRenderers(res, adContext.getTag(), adContext.listener);
        requestAd();
    }

    protected final void showView(View view) {
        ViewGroup host = container.get();
        if (host == null) {
            return;
        }
        // Clearing first keeps at most one ad view in the host.
        host.removeAllViews();
        host.addView(view);
        host.setVisibility(View.VISIBLE);
    }

    protected final void hideView() {
        ViewGroup host = container.get();
        if (host == null) {
            return;
        }
        host.removeAllViews();
        host.setVisibility(View.GONE);
    }

    protected abstract void requestAd();

    protected abstract void initNetwork(Activity activity, boolean testMode);

    protected abstract void setupRenderers(ViewGroup container, String tag, AdListener listener);
}
