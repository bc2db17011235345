/*
 * Stand-in for AdMob's RewardedAd (no ad service is reached here). A load answers "no fill"
 * unless a test has called setTestFill(true); a shown ad plays nothing and ends only when a test
 * calls completeShownAd(), which earns the reward and closes the ad.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

	private static boolean testFill;
	private static RewardedAd shown;

	private FullScreenContentCallback contentCallback;
	private OnUserEarnedRewardListener rewardListener;

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
		final boolean fill = testFill;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (fill) {
				callback.onAdLoaded(new RewardedAd());
			} else {
				callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill"));
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		contentCallback = callback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		rewardListener = listener;
		shown = this;
		if (contentCallback != null) {
			contentCallback.onAdShowedFullScreenContent();
		}
	}

	/** Tests only: later loads get an ad (true) or "no fill" (false). */
	public static void setTestFill(boolean fill) {
		testFill = fill;
	}

	/** Tests only: the ad on screen is watched to the end; false when none is shown. */
	public static boolean completeShownAd() {
		RewardedAd ad = shown;
		shown = null;
		if (ad == null) {
			return false;
		}
		// The reward is always one "trial" here, whereas AdMob gives what the ad unit is set up to
		// give.
		ad.rewardListener.onUserEarnedReward(new RewardItem("trial", 1));
		if (ad.contentCallback != null) {
			ad.contentCallback.onAdDismissedFullScreenContent();
		}
		return true;
	}
}
