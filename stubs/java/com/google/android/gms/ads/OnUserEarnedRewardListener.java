// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
	void onUserEarnedReward(RewardItem reward);
}
