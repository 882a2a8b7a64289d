/*
 * Click handler for the privacy link: it shows a short "Link To Privacy" toast through the
 * application context of the activity it was given.
 */
package com.welsavel.shoecarnival.features.appfeedback;

import android.view.View;
import android.widget.Toast;

class PrivacyLinkClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    PrivacyLinkClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity.getApplicationContext(), "Link To Privacy", Toast.LENGTH_SHORT).show();
    }
}
