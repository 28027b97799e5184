/*
 * Shows a three-button prompt to rate the app on the current activity. Rate now opens the rating
 * page, Later only closes, and Never turns future prompts off through ASSocialMedia.
 */
package com.bririmex.core;

import android.app.AlertDialog;

public class ASRateDialog {
	public static final String TAG = "ASRateDialog";

	// Should not be run inside a thread
	public static void showRateDialog() {
		// Skipped while the activity is finishing, since the dialog needs a live window.
		if (ASCore.core.context().isFinishing()) {
			return;
		}

		new AlertDialog.Builder(ASCore.core.context())
				.setTitle("Rate " + ASSocialMedia.APP_TITLE)
				.setMessage("If you enjoy " + ASSocialMedia.APP_TITLE + ", please take a moment to rate it. Thank you!")
				.setPositiveButton("Rate now", (dialog, which) -> ASSocialMedia.openRate())
				.setNeutralButton("Later", null)
				.setNegativeButton("Never", (dialog, which) -> ASSocialMedia.dontShowRateAgain())
				.show();
		ASCore.log(TAG, "rate dialog shown");
	}
}
