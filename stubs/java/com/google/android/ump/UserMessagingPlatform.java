// Stand-in for Google's User Messaging Platform (consent; not served by any registry here): only what the app calls.
// The consent given is kept in the app's shared preferences, as the real library keeps it on the device.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
	private static final String PREFERENCES = "ump_consent";

	public interface OnConsentFormLoadSuccessListener {
		void onConsentFormLoadSuccess(ConsentForm form);
	}

	public interface OnConsentFormLoadFailureListener {
		void onConsentFormLoadFailure(FormError error);
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation(context);
	}

	public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
			OnConsentFormLoadFailureListener failure) {
		new Handler(Looper.getMainLooper()).post(() -> success.onConsentFormLoadSuccess(new ConsentForm()));
	}

	static boolean obtained(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("obtained", false);
	}

	static void setObtained(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("obtained", true).apply();
	}
}
