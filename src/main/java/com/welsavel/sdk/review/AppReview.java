package com.welsavel.sdk.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The review prompt's dialogs. The main dialog asks whether the user enjoys the app: yes leads to
 * the rate dialog (rate now in the store, remind me later, no thanks), no to the feedback dialog
 * (leave feedback, remind me later, no thanks). Each answer is handed to
 * {@link AppReviewManager}; leaving a dialog with back counts as remind me later.
 */
public final class AppReview {

    /**
     * The app's screens for the review flow, set with
     * {@link AppReviewManager#setAppReviewViewController}.
     */
    public interface ViewControlApi {
        void showMainDialog();

        void gotoFeedbackSection();

        void gotoSubmitSuccessSection();
    }

    private AppReview() {
    }

    /**
     * The main dialog, with the texts of the "RateApp" config.
     */
    public static AlertDialog buildMainDialog(final Activity activity) {
        // The texts are read from the manager when the dialog is built, not when it shows.
        final AppReviewManager manager = AppReviewManager.getInstance();
        return new AlertDialog.Builder(activity)
                .setTitle(manager.getMainDialogTitle())
                .setMessage(manager.getMainDialogMessage())
                .setPositiveButton(R.string.gps_sdk_review_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buildRateDialog(activity).show();
                    }
                })
                .setNegativeButton(R.string.gps_sdk_review_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buildFeedbackDialog(activity).show();
                    }
                })
                .setOnCancelListener(remindLaterOnCancel(manager))
                .create();
    }

    /**
     * Asks for a rating in the store.
     */
    public static AlertDialog buildRateDialog(final Activity activity) {
        final AppReviewManager manager = AppReviewManager.getInstance();
        return choiceDialog(activity, manager, manager.getRateDialogTitle(), manager.getRateDialogMessage(),
                R.string.gps_sdk_review_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands over the activity so that the store can be opened from it.
                        manager.doRateDialogRateNowThenOpenGooglePlayStore(activity);
                    }
                });
    }

    /**
     * Asks for feedback; leaving it opens the app's feedback section.
     */
    public static AlertDialog buildFeedbackDialog(final Activity activity) {
        final AppReviewManager manager = AppReviewManager.getInstance();
        return choiceDialog(activity, manager, manager.getFeedbackDialogTitle(), manager.getFeedbackDialogMessage(),
                R.string.gps_sdk_review_leave_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        manager.doFeedbackDialogLeaveFeedbackThenGotoFeedbackSection();
                    }
                });
    }

    /**
     * A second-step dialog: its own action, then remind me later and no thanks.
     */
    private static AlertDialog choiceDialog(Activity activity, AppReviewManager manager, String title, String message,
                                            int action, DialogInterface.OnClickListener onAction) {
        // Positive is the dialog's own action, neutral is remind me later, and negative is no
        // thanks.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(action, onAction)
                .setNeutralButton(R.string.gps_sdk_review_remind_later, remindLater(manager))
                .setNegativeButton(R.string.gps_sdk_review_no_thanks, noThanks(manager))
                .setOnCancelListener(remindLaterOnCancel(manager))
                .create();
    }

    private static DialogInterface.OnClickListener remindLater(final AppReviewManager manager) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                manager.doRemindMeLater();
            }
        };
    }

    private static DialogInterface.OnClickListener noThanks(final AppReviewManager manager) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                manager.doNoThanks();
            }
        };
    }

    /**
     * Cancel, e.g. pressing back, counts as remind me later, never as no thanks.
     */
    private static DialogInterface.OnCancelListener remindLaterOnCancel(final AppReviewManager manager) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                manager.doRemindMeLater();
            }
        };
    }
}
