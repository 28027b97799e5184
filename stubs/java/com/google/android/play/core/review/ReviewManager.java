// Stand-in for the Play in-app review library (not served by any registry here): the flow is requested and launched successfully.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
	public Task<ReviewInfo> requestReviewFlow() {
		return Task.forResult(new ReviewInfo());
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
		Log.i("ReviewManager", "review flow launched");
		return Task.forResult(null);
	}
}
