/*
 * Connects the review library's view-control callbacks to app navigation: the main dialog, the
 * feedback section and the success section each map to one Navigator call.
 */
package com.welsavel.shoecarnival.features.appfeedback;

import com.welsavel.sdk.review.AppReview;
import com.welsavel.shoecarnival.Navigator;

public class FeedbackViewControl implements AppReview.ViewControlApi {

    @Override
    public void showMainDialog() {
        Navigator.navigate().toAppReviewMainDialog();
    }

    @Override
    public void gotoFeedbackSection() {
        Navigator.navigate().toAccountFeedback();
    }

    @Override
    public void gotoSubmitSuccessSection() {
        Navigator.navigate().toEndFeedback();
    }
}
