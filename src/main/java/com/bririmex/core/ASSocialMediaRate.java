/*
 * Starts the Google Play in-app review flow when ASCore.core.system() returns 0. It requests
 * review info asynchronously. When that request succeeds with non-null info, it launches the flow
 * and logs a rate event through ASFirebase once the flow completes.
 */
package com.bririmex.core;

import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ASSocialMediaRate {
    public boolean showGoogleReview () {
        try {
            if (ASCore.core.system() == 0) {
                final ReviewManager manager = ReviewManagerFactory.create(ASCore.core.context());
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful())
                    {
                        ReviewInfo reviewInfo = task.getResult();
                        if (reviewInfo != null)
                        {
                            Task<Void> flow = manager.launchReviewFlow(ASCore.core.context(), reviewInfo);
                            // The listener never checks task1, so the event is logged whenever the
                            // launched flow completes, whatever its outcome.
                            flow.addOnCompleteListener(task1 -> {
                                String reason = "in_app_play";
                                ASFirebase.logRateAppClicked(reason);
                            });
                        }
                    }
                });


                // True means only that the asynchronous request was started, not that a review was
                // shown. False covers any other system() value and exceptions thrown while
                // starting, which are reported with ASCore.sendBug.
                return true;
            }
        }
        catch ( Exception e )
        {
            ASCore.sendBug(e);
        }

        return false;
    }


}
