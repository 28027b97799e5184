// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
// Initialisation completes on the main looper with no mediation adapters.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
	public static void setAppMuted(boolean muted) {
	}

	/**
	 * Ignored here; the SDK applies it to later requests.
	 */
	public static void setRequestConfiguration(RequestConfiguration configuration) {
	}

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(Collections::emptyMap));
	}
}
