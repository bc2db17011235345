/*
 * Drives a MoPub rewarded video: loadAd initializes the SDK with the ad unit id and loads the
 * video once initialization finishes, and makes this object the rewarded-video listener. Load,
 * close, completion and playback-error events are passed to the inherited rewardedCallback when
 * one is set, and a close starts loading the next video. The adUnitId field is shared by loading
 * and showAd, and lifecycle events are forwarded to the SDK through the inherited activity
 * reference.
 */
package net.elrilin.ads.mopub;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

import net.elrilin.ads.share.BaseRewardedAd;

import o.AdConfig;
import o.AdContext;
import o.AdLog;
import o.Lifecycle;
import o.OnLifecycleEvent;

public class MoPubRewardedAd extends BaseRewardedAd implements MoPubRewardedVideoListener {
    public MoPubRewardedAd(AdContext context, AdConfig config) {
        super(context, config);
    }

    @Override
    public final void loadAd(boolean testMode) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        // Test mode overwrites the adUnitId field itself, so later loads and showAd use the fixed
        // id as well.
        if (testMode) {
            this.adUnitId = "15173ac6d3e54c9389b9a5ddca69b34b";
        }

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId)
                .withLegitimateInterestAllowed(false)
                .build();
        // The load waits for the SDK-initialization callback instead of running right away.
        MoPub.initializeSdk(activityRef.get(), sdkConfiguration, this::loadRewardedVideo);

        // The listener is set through a static method of MoPubRewardedVideos, so the object that
        // set it last receives the events.
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    private void loadRewardedVideo() {
        MoPubRewardedVideos.loadRewardedVideo(adUnitId);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        if (this.rewardedCallback != null) {
            this.rewardedCallback.onLoadSuccess();
        }

        AdLog.info("on Rewarded Video Ad Loaded");
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        if (this.rewardedCallback != null) {
            this.rewardedCallback.onLoadFailed();
        }

        AdLog.error("Rewarded Video Failed To Load error code: %s", errorCode);
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        AdLog.info("on Rewarded Video Started");
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        // A playback error is reported through the same onLoadFailed callback as a failed load.
        if (this.rewardedCallback != null) {
            this.rewardedCallback.onLoadFailed();
        }

        AdLog.error("Rewarded Video Ad Failed To Load");
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        // The next video is requested for the id the SDK reports, before the callback learns of
        // the close.
        MoPubRewardedVideos.loadRewardedVideo(adUnitId);

        if (this.rewardedCallback != null) {
            this.rewardedCallback.onClosed();
        }

        AdLog.info("Rewarded Video Ad Closed");
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        if (this.rewardedCallback != null) {
            this.rewardedCallback.onCompleted();
        }

        AdLog.info("on Rewarded Video Completed");
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {

    }

    @Override
    public final void showAd() {
        // Shows the video for the adUnitId field, which loadAd may have replaced with the test id.
        MoPubRewardedVideos.showRewardedVideo(adUnitId);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        MoPub.onCreate(activityRef.get());
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        MoPub.onPause(activityRef.get());
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resume, start and stop are forwarded only while the activity is live and not finishing.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            MoPub.onResume(activityRef.get());
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            MoPub.onStart(activityRef.get());
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            MoPub.onStop(activityRef.get());
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The listener is cleared and the SDK told of destruction while the activity is still
        // there, a finishing one included.
        if (activityRef != null && activityRef.get() != null) {
            MoPubRewardedVideos.setRewardedVideoListener(null);
            MoPub.onDestroy(activityRef.get());
        }
    }
}
