package store.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.welsavel.sdk.review.AppReviewManager;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.appfeedback.FeedbackActivity;

import store.StoreTestSupport;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The review prompt from the store's start (the server's "RateApp" settings ask at once): "Not
 * really" leads to the feedback dialog, then the feedback form and its end screen; "Yes" to the
 * rate dialog and the store, after which no start asks again; then the form's refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class FeedbackTest extends CommunityTestBase {

    /** The prompt is due at the first start (before each test's application asks for the config). */
    @BeforeClass
    public static void promptAtOnce() {
        // This changes the server's data for the whole class, not only for one test.
        rateApp().addProperty("prompt_interval", 0);
    }

    @Test
    public void notReallyLeadsToTheFeedbackFormAndItsEndScreen() {
        MainActivity activity = startStore();
        FeedbackActivity form = openFeedbackForm(activity);
        ((Spinner) form.findViewById(R.id.category_spinner)).setSelection(2);
        ((EditText) form.findViewById(R.id.comments)).setText("More wide sizes, please.");
        form.findViewById(R.id.submit).performClick();

        StoreTestSupport.idleUntil(() -> form.findViewById(R.id.finish_layout).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Thank you!", "Thank you for your feedback."),
                StoreTestSupport.visibleTexts(form.findViewById(R.id.finish_layout)));
        assertEquals(View.GONE, form.findViewById(R.id.form_layout).getVisibility());
        JsonObject sent = server.community.feedback.get(0);
        assertEquals("Stores", sent.get("category").getAsString());
        assertEquals("More wide sizes, please.", sent.get("text").getAsString());
        assertTrue(sent.get("user_contact").isJsonNull()); // a guest's e-mail field starts empty
    }

    @Test
    public void yesLeadsToTheRateDialogAndTheStoreAndNoLaterStartAsksAgain() {
        MainActivity activity = startStore();
        // "Yes" and then the rate dialog's positive button open the store's page for this package.
        dialogTitled("Enjoying the store?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogTitled("Rate the store").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = started(activity, Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // A later start in the same process must show no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreTestSupport.idleUntil(() -> shown(again) != null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theFormRefusesNoTextABadEmailAndAMissingRequiredEmail() {
        FeedbackActivity form = openFeedbackForm(startStore());
        EditText comments = form.findViewById(R.id.comments);
        EditText email = form.findViewById(R.id.feedback_email);
        View submit = form.findViewById(R.id.submit);
        int sent = server.received("submit_feedback").size();
        submit.performClick();
        // Empty comments are refused in the app: the toast shows without waiting and nothing is
        // sent.
        assertEquals("Please tell us what you think first.", ShadowToast.getTextOfLatestToast());
        comments.setText("Great app.");
        email.setText("not-an-email");
        submit.performClick();
        assertEquals("Please enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        // Neither refusal above sent a request.
        assertEquals(sent, server.received("submit_feedback").size());

        // The server now wants an e-mail, which the app does not know yet: its refusal shows and
        // the form stays; once the app has the settings, it refuses before sending.
        rateApp().addProperty("email_required", true);
        try {
            email.setText("");
            submit.performClick();
            // The server's refusal comes back asynchronously, so the toast is waited for.
            StoreTestSupport.idleUntil(() -> "Please enter your e-mail address.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, form.findViewById(R.id.form_layout).getVisibility());
            // Feedback holds only accepted submissions, while received counts every request.
            assertEquals(0, server.community.feedback.size());
            StoreTestSupport.refreshConfig();
            StoreTestSupport.idleUntil(() -> AppReviewManager.getInstance().getFeedbackEmailRequired());
            submit.performClick();
            // Knowing an e-mail is required, the app refuses the empty field itself: the request
            // count stays at the one the server refused.
            assertEquals("Please enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
            assertEquals(sent + 1, server.received("submit_feedback").size());
        } finally {
            // Restored because the server's data lasts for the class's later tests.
            rateApp().addProperty("email_required", false);
        }
    }

    /** From the start's prompt: "Not really", then "Leave feedback", which starts the form. */
    private static FeedbackActivity openFeedbackForm(MainActivity activity) {
        dialogTitled("Enjoying the store?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialogTitled("Leave feedback").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form is not started by Robolectric, so it is built from the intent the store asked
        // for.
        return Robolectric.buildActivity(FeedbackActivity.class, started(activity, null)).setup().get();
    }

    /**
     * The next activity the store starts with this action (null: of FeedbackActivity); others
     * started meanwhile (the beacons' opt-in at the first start) are passed over.
     */
    private static Intent started(MainActivity activity, String action) {
        Intent[] found = new Intent[1];
        StoreTestSupport.idleUntil(() -> {
            // Takes intents off the queue; ones that don't match are dropped.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (action != null ? action.equals(next.getAction())
                        : next.getComponent() != null && next.getComponent().getClassName().equals(FeedbackActivity.class.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The latest dialog, once it shows the given title. */
    private static AlertDialog dialogTitled(String title) {
        StoreTestSupport.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title into "null", which matches no title asked for.
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static JsonObject rateApp() {
        // Gson hands back the nested object itself, so properties added to it change the server's
        // data in place.
        return server.dataObject("app_config").getAsJsonObject("RateApp");
    }
}
