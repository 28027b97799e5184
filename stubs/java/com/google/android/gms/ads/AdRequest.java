// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
// A request is answered on the main looper, never inside the call: an ad unit id of the form
// ca-app-pub-<digits>/<digits> gets an ad, any other id fails with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/**
	 * Not in the real AdRequest; the id's form alone decides success here.
	 */
	public void answer(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
		boolean valid = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (valid) {
				loaded.run();
			} else {
				failed.accept(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id '" + adUnitId + "'"));
			}
		});
	}
}
