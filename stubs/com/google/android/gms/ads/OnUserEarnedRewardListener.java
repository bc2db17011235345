/* Stand-in for AdMob's OnUserEarnedRewardListener (AdMob is not rebuilt here). */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
	void onUserEarnedReward(RewardItem reward);
}
