// Stand-in for Google's User Messaging Platform (consent; not served by any registry here): only what the app calls.
// show() logs the form; it is dismissed on the main looper, and consent is then obtained.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentForm {
	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}

	public void show(Activity activity, OnConsentFormDismissedListener listener) {
		Log.i("UserMessagingPlatform", "consent form shown");
		new Handler(Looper.getMainLooper()).post(() -> {
			UserMessagingPlatform.setObtained(activity);
			listener.onConsentFormDismissed(null);
		});
	}
}
