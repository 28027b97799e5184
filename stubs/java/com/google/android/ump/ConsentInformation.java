// Stand-in for Google's User Messaging Platform (consent; not served by any registry here): only what the app calls.
// The update always succeeds and a form is always available; the status is REQUIRED until a form has been
// shown and dismissed on this device, then OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	public static final class ConsentStatus {
		public static final int UNKNOWN = 0;
		public static final int NOT_REQUIRED = 1;
		public static final int REQUIRED = 2;
		public static final int OBTAINED = 3;
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	private final Context m_context;

	ConsentInformation(Context context) {
		m_context = context.getApplicationContext();
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
		// Never calls failure; the SDK may, for example when offline.
		new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
	}

	public boolean isConsentFormAvailable() {
		return true;
	}

	public int getConsentStatus() {
		return UserMessagingPlatform.obtained(m_context) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
	}
}
