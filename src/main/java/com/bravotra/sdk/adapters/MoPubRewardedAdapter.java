/*
 * Adapts a BravoTra Interstitial so it can serve as a MoPub rewarded video. The load method reads
 * the GDPR status and consent from MoPub's PersonalInfoManager and the "invh" server extra. It
 * then builds an Interstitial with those values as request params and starts loading. An anonymous
 * InterstitialListener turns each interstitial event into the matching MoPubRewardedVideoManager
 * callback and sets isVideoLoaded. That flag is the state shared with hasVideoAvailable and
 * showVideo, so showing does nothing until a load has succeeded.
 */
package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bravotra.sdk.interstitial.Interstitial;
import com.bravotra.sdk.interstitial.InterstitialListener;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

public class MoPubRewardedAdapter extends CustomEventRewardedVideo {

    static final String TAG = "MoPubRewarded";
    static final String REWARDED_FACILITY = "MoPubInterstitialAdapter";
    protected Interstitial interstitial;
    protected InterstitialListener interstitialListener;
    String invh = null;
    Context context;
    String extra = "";
    boolean isVideoLoaded = false;

    @Override
    public void loadWithSdkInitialized(Activity activity, Map<String, Object> map, Map<String, String> map1) throws Exception {
        Log.d(TAG, "BravoTra MoPub Adapter >> loadRewarded");
        this.context = activity;
        try{

            // Devices below API 19 get an immediate load failure, and no Interstitial is created.
            if(Build.VERSION.SDK_INT < 19){
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                return;
            }
            String gdpr = "";
            String consent = "";

            String isGdpr = "";
            String adJsonData =  "";
            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            // The "gdpr" param is "1" when MoPub reports that GDPR applies and "0" otherwise.
            if (manager.gdprApplies()) {
                isGdpr = "1";
            } else {
                isGdpr = "0";
            }

            // The "gdpr_consent" param is normally the IAB-format consented vendor list.
            adJsonData = manager.getConsentData().getConsentedVendorListIabFormat();
            // Without an IAB vendor list, fall back to the plain consent flag
            if(adJsonData == null || adJsonData.length() == 0){
                if (manager.canCollectPersonalInformation()) {
                    adJsonData = "1";
                } else {
                    adJsonData = "0";
                }
            }
            gdpr = isGdpr;
            consent = adJsonData;

            // Without a non-empty "invh" in the server extras, the method returns without loading
            // and without any MoPub callback; a key present with a null value throws from isEmpty
            // and ends in the catch below.
            if(map1 == null || !map1.containsKey("invh") || map1.get("invh").isEmpty()){
                return;
            }
            invh = map1.get("invh");

            // The local extra's string form is kept in extra only when the key exists and its
            // value is non-null.
            if(map.containsKey("mopub-intent-ad-report") && map.get("mopub-intent-ad-report") != null){
                extra = map.get("mopub-intent-ad-report").toString();
            }
            interstitial = new Interstitial(context, invh);

            interstitial.setAdapter("mopub");
            // Every callback passes this adapter's class and getAdNetworkId so MoPub can match it;
            // loaded and failed also set or clear the flag read by hasVideoAvailable.
            interstitialListener = new InterstitialListener() {
                @Override
                public void onInterstitialLoaded(Interstitial interstitial) {
                    isVideoLoaded = true;
                    MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                }

                @Override
                public void onInterstitialFailed(String error) {
                    isVideoLoaded = false;
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MoPubRewardedAdapter.this.getClass(), getAdNetworkId(), MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                }

                @Override
                public void onInterstitialClosed() {
                    MoPubRewardedVideoManager.onRewardedVideoClosed(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                }

                @Override
                public void onInterstitialClicked() {
                    MoPubRewardedVideoManager.onRewardedVideoClicked(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                }

                @Override
                public void onInterstitialShown() {
                    MoPubRewardedVideoManager.onRewardedVideoStarted(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                }

                @Override
                public void onInterstitialFinished() {
                    // The reward is a success with an empty label and the fixed amount given here.
                    MoPubReward reward = MoPubReward.success("",-123);
                    MoPubRewardedVideoManager.onRewardedVideoCompleted(MoPubRewardedAdapter.this.getClass(), getAdNetworkId(),reward);
                }
            };
            interstitial.setListener(interstitialListener);

            // The params must be attached before load() so that the request carries the consent
            // values.
            BravotraRequestParams p = new BravotraRequestParams();
            p.setParam("gdpr", gdpr);
            p.setParam("gdpr_consent", consent);
            p.setParam("v_rewarded",1);
            interstitial.setRequestParams(p);

            interstitial.load();
            // The ad report is set from the local extras only after load() returns without
            // throwing.
            MoPubUtils.setAdReport(TAG, map);
        }
        catch(Exception e){
            // Exceptions are only logged here, so MoPub receives no failure callback for them.
            Log.d(TAG, "BravoTra MoPub Adapter >> error " + e.getLocalizedMessage());
        }

    }

    @Override
    public boolean hasVideoAvailable() {
        // This is false until onInterstitialLoaded runs, and false again after
        // onInterstitialFailed.
        return isVideoLoaded;
    }

    @Override
    public void showVideo() {
        if (isVideoLoaded) {
            interstitial.show();
        }
    }

    @Override
    public void onInvalidate() {

    }

    @Override
    public boolean checkAndInitializeSdk(Activity activity, Map<String, Object> map, Map<String, String> map1) throws Exception {
        // It reports the SDK as ready without initialising anything.
        return true;
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        // Returning null supplies no lifecycle callbacks.
        return null;
    }

    @Override
    public String getAdNetworkId() {
        // This one id is passed in every MoPubRewardedVideoManager callback above.
        return "BravoTraRewarded";
    }
}
