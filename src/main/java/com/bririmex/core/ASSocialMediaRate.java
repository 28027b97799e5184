package com.bririmex.core;

import E1.Task;

import F1.ReviewInfo;
import F1.ReviewManager;
import F1.ReviewManagerFactory;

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
                            flow.addOnCompleteListener(task1 -> {
                                String reason = "in_app_play";
                                ASFirebase.logRateAppClicked(reason);
                            });
                        }
                    }
                });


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
