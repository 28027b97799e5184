// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
// show() reports on the main looper: shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
	private FullScreenContentCallback m_callback;

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		request.answer(adUnitId, () -> callback.onAdLoaded(new InterstitialAd()), callback::onAdFailedToLoad);
	}

	public ResponseInfo getResponseInfo() {
		return new ResponseInfo();
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		m_callback = callback;
	}

	/**
	 * Nothing is drawn here; the SDK shows the ad until closed.
	 */
	public void show(Activity activity) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (m_callback != null) {
				m_callback.onAdShowedFullScreenContent();
				m_callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
