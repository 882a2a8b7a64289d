package app.webview2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivario.shoecarnivalqa.MainActivity;
import com.welsavel.shoecarnival.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ProgramStart;

/** A page's alert, confirm and prompt show as dialogs, and the page gets the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class JsDialogsTest {
    private WebView page;
    private WebChromeClient chrome;
    private final List<String> answers = new ArrayList<>();
    private final List<JsPromptResult> results = new ArrayList<>();

    @Before
    public void start() {
        MainActivity activity = ProgramStart.start().get();
        page = activity.getController().tabs.get(0).webView;
        chrome = shadowOf(page).getWebChromeClient();
    }

    /** A result as the web view hands it to the page's script. */
    private JsPromptResult result() {
        // answered() pairs the n-th non-cancelled result with the n-th entry here. This callback
        // must therefore run once per confirm and never for a cancel. Alerts and confirms carry no
        // string, hence "ok null".
        JsPromptResult result = new JsPromptResult(done -> answers.add("ok " + ((JsPromptResult) done).getStringResult()));
        results.add(result);
        return result;
    }

    /** What the page's script got back from each dialog, in order. */
    private List<String> answered() {
        List<String> got = new ArrayList<>();
        // Example: results confirm, cancel, confirm read as answers[0], "cancel", answers[1].
        int confirmed = 0;
        for (JsPromptResult result : results) {
            got.add(shadowOf(result).wasCancelled() ? "cancel" : answers.get(confirmed++));
        }
        return got;
    }

    private AlertDialog shown(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the page's text in the platform's android.R.id.message view.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The click's follow-up work is posted to the main looper. Idling runs it before the next
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back(AlertDialog dialog) {
        // cancel() is what the back key does. The page must then get a cancel rather than be left
        // waiting.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertAndConfirmAnswerWithTheButtonPressed() {
        assertTrue(chrome.onJsAlert(page, "http://localhost:8080/home.html", "Saved", result()));
        press(shown("Saved"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(chrome.onJsAlert(page, "http://localhost:8080/home.html", "Saved again", result()));
        back(shown("Saved again"));
        chrome.onJsConfirm(page, "http://localhost:8080/home.html", "Remove item?", result());
        press(shown("Remove item?"), DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(page, "http://localhost:8080/home.html", "Remove item?", result());
        press(shown("Remove item?"), DialogInterface.BUTTON_NEGATIVE);
        chrome.onJsConfirm(page, "http://localhost:8080/home.html", "Remove item?", result());
        back(shown("Remove item?"));
        // Back on an alert counts as a cancel, as does the negative button on a confirm.
        assertEquals(List.of("ok null", "cancel", "ok null", "cancel", "cancel"), answered());
    }

    @Test
    public void promptAnswersWithTheTextTyped() {
        assertTrue(chrome.onJsPrompt(page, "http://localhost:8080/home.html", "Quantity", "1", result()));
        AlertDialog dialog = shown("Quantity");
        // The prompt's field is the app's own R.id.value, prefilled with the page's default.
        EditText value = dialog.findViewById(R.id.value);
        assertEquals("1", value.getText().toString());
        value.setText("3");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        chrome.onJsPrompt(page, "http://localhost:8080/home.html", "Quantity", "1", result());
        // The negative button discards even the default "1": the page gets a cancel, not "ok 1".
        press(shown("Quantity"), DialogInterface.BUTTON_NEGATIVE);
        chrome.onJsPrompt(page, "http://localhost:8080/home.html", "Quantity", "1", result());
        back(shown("Quantity"));
        assertEquals(List.of("ok 3", "cancel", "cancel"), answered());
    }
}
