/*
 * A view holder whose methods all do nothing: it is built from the context alone, and every
 * request, bind, network set-up and visibility change is ignored.
 */
package net.elrilin.ads.share.empty;

import android.content.Context;

import net.elrilin.ads.share.AdContext;
import net.elrilin.ads.share.AdListener;
import net.elrilin.ads.share.BaseNativeAdViewHolder;

public class EmptyNativeAdViewHolder extends BaseNativeAdViewHolder {

    public EmptyNativeAdViewHolder(AdContext adContext) {
        super(adContext);
    }

    @Override
    public final void requestAd() {
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
    }

    @Override
    public final void initNetwork(Context activity, String unitId, boolean testMode, String tag, AdListener listener) {
    }

    @Override
    public final void bindAd(Object ad) {
    }
}
