package com.welsavel.shoecarnival.features.appfeedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.review.AppReviewManager;
import com.welsavel.sdk.ui.SdkActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.models.Account;

/**
 * The feedback form of the review flow (opened by {@link FeedbackViewControl#gotoFeedbackSection}):
 * hosts {@link FeedbackView}, sends its category, comments and the user's e-mail through
 * {@link AppReviewManager#doSubmitFeedBackRequest}, and shows the view's finish panel once the
 * feedback is kept. The e-mail field starts with the signed-in account's address (empty for a
 * guest); the review settings say whether it must be given.
 */
public class FeedbackActivity extends SdkActivity {

    protected FeedbackView feedbackView;
    protected EditText emailEditText;
    protected AppReviewManager appReviewManager;

    /**
     * True while a submission is on its way, so a second tap does not send it twice.
     */
    protected boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackView = new FeedbackView(this);
        setContentView(feedbackView);
        setTitle(R.string.feedback_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        appReviewManager = AppReviewManager.getInstance();
        emailEditText = (EditText) feedbackView.findViewById(R.id.feedback_email);
        // Only a signed-in account's address: the guest account's e-mail is its device key.
        Account account = AccountService.getInstance().getCurrentAccount();
        if (account != null && AccountService.getInstance().isLoggedIn() && !TextUtils.isEmpty(account.getEmail())) {
            emailEditText.setText(account.getEmail());
        }

        feedbackView.setPrivacyPolicyLinkClickListener(new PrivacyLinkClickListener(this));
        feedbackView.setSubmitFeedbackClickCb(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    protected void submit() {
        if (submitting) {
            return;
        }
        // Trimmed so text of only spaces counts as empty. The trimmed text is what is sent.
        final String text = feedbackView.getUserFeedbackText().trim();
        final String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showMessage(getString(R.string.feedback_empty_error));
            return;
        }
        // An empty e-mail passes when the settings do not require one, and is then sent as an
        // empty string.
        if (TextUtils.isEmpty(email) && emailRequired()) {
            showMessage(getString(R.string.gps_sdk_review_emailError));
            return;
        }
        // Set only after both checks pass, so a refused form can be tapped again at once. It is
        // cleared only by the callback below.
        submitting = true;
        appReviewManager.doSubmitFeedBackRequest(feedbackView.getCategory(), text, email, new BaseCallback<JsonObject>() {
            @Override
            public JsonObject processAndSerializeResponse(GpNetworkResponse response) {
                super.processAndSerializeResponse(response);
                return jsonResp;
            }

            @Override
            public void onComplete(JsonObject response) {
                submitting = false;
                // The server's message is used only when it is a JSON primitive. A missing, null
                // or object message falls back to the stock thanks text.
                String body = response != null && response.has("message") && response.get("message").isJsonPrimitive()
                        ? response.get("message").getAsString() : getString(R.string.feedback_thanks_body);
                feedbackView.showFinshView(getString(R.string.feedback_thanks_title), body);
            }

            @Override
            public void onError(int code, String message, Exception e) {
                submitting = false;
                // An error without a message shows nothing, since showMessage drops empty text.
                showMessage(message);
            }
        });
    }

    /**
     * The review settings' e-mail rule; false while no settings are known.
     */
    protected boolean emailRequired() {
        // Any runtime exception while reading the settings counts as not required, so the form can
        // still be sent without an e-mail.
        try {
            return appReviewManager.getFeedbackEmailRequired();
        } catch (RuntimeException e) {
            return false;
        }
    }

    protected void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
