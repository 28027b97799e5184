// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
// show() reports on the main looper: shown, then the reward (one "reward", as set up in no ad unit here), then dismissed;
// with the activity not in the foreground (not resumed) it reports that it failed to show (code 3), as the SDK does.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
	private FullScreenContentCallback m_callback;

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
		request.answer(adUnitId, () -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		m_callback = callback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!activity.isResumed()) {
				if (m_callback != null) m_callback.onAdFailedToShowFullScreenContent(new AdError(3, "App not in foreground"));
				return;
			}
			if (m_callback != null) m_callback.onAdShowedFullScreenContent();
			// Granted always here; the SDK grants it only once the user watches enough.
			listener.onUserEarnedReward(new RewardItem("reward", 1));
			if (m_callback != null) m_callback.onAdDismissedFullScreenContent();
		});
	}
}
