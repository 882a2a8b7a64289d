package com.dorbevex.android.internal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbevex.android.internal.SdkTestSupport;
import com.sdk.android.internal.campaigns.model.Campaign;
import com.sdk.android.internal.campaigns.model.MessageCampaign;
import com.sdk.android.internal.campaigns.model.NativeCampaign;
import com.sdk.android.internal.campaigns.model.action.CampaignAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    private static ActivityController<DialogActivity> show(Campaign campaign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        // setup() runs create, start and resume, so the dialog is already showing on return.
        return Robolectric.buildActivity(DialogActivity.class, intent).setup();
    }

    private static Button button(String label) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The match is cast, so a label found on a plain TextView throws instead of clicking.
        return (Button) find(content, label);
    }

    private static View find(View view, String text) {
        // Unlike a contains search, the text must match exactly, so "No" cannot pick up a longer
        // label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void messageCampaignIsShownAndItsDisplayClickAndDismissalTracked() {
        CampaignAction open = new CampaignAction("See the offer", CampaignAction.Type.URL, "https://shop.test/offer", null);
        ActivityController<DialogActivity> controller = show(new MessageCampaign("m1", "Sale", "Half price today", Collections.singletonList(open)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.findViewById(android.R.id.content), "Half price today") != null);

        button("See the offer").performClick();
        // A URL action starts an activity for result, carrying the action's URL as its data.
        Intent opened = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("https://shop.test/offer", opened.getDataString());
        // back from the browser, then closed with the back key
        controller.pause().resume();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        // Events are read only after destroy, once the whole lifecycle has run.
        controller.pause().stop().destroy();

        // An event without a value ends in a colon. The click's value is the action's label.
        assertEquals(Arrays.asList("campaign_displayed:m1:", "campaign_action_clicked:m1:See the offer", "campaign_dismissed:m1:"),
                SdkTestSupport.pendingEvents());
    }

    @Test
    public void actionThatOpensNothingClosesWithoutCountingAsDismissal() {
        CampaignAction close = new CampaignAction("Later", CampaignAction.Type.DISMISS, null, null);
        ActivityController<DialogActivity> controller = show(new MessageCampaign("m2", "Sale", "Today", Collections.singletonList(close)));
        button("Later").performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // A DISMISS action finishes the activity but logs only the click, with no
        // campaign_dismissed.
        assertEquals(Arrays.asList("campaign_displayed:m2:", "campaign_action_clicked:m2:Later"), SdkTestSupport.pendingEvents());
    }

    @Test
    public void nativeAnswerSurvivesRecreationWithoutSecondDisplayOrDismissal() {
        ActivityController<DialogActivity> controller = show(new NativeCampaign("n1", "Do you like the app?", "Yes", "No", "Rate us?", "Sorry to hear"));
        button("No").performClick();
        // Recreation must keep the NEGATIVE answer and its follow-up text. It must log neither a
        // second display nor a dismissal from the destroyed instance.
        controller.recreate();
        assertTrue(find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "Sorry to hear") != null);
        assertEquals(DialogActivity.DialogViewState.NEGATIVE, controller.get().viewState);
        List<String> events = SdkTestSupport.pendingEvents();
        assertEquals(Arrays.asList("campaign_displayed:n1:", "campaign_negative_click:n1:"), events);
    }
}
