package com.dorbevex.android.internal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorbevex.android.internal.SdkState;
import com.dorbevex.android.internal.SdkTestSupport;
import com.sdk.android.internal.DeviceInfo;
import com.sdk.android.internal.campaigns.model.TemplateCampaign;
import com.sdk.android.internal.campaigns.model.template.TemplateStyle;
import com.sdk.android.internal.network.TemplateContentCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InAppTemplateActivityTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /** Stores the campaign and opens it the way the SDK does, through InAppTemplateActivity.start. */
    private static ActivityController<InAppTemplateActivity> open(TemplateCampaign campaign) {
        // start() passes only the id and the activity finds the campaign in the store, so it must
        // be saved first.
        SdkState.container.campaignStore.save(campaign);
        Application app = RuntimeEnvironment.getApplication();
        InAppTemplateActivity.start(app, campaign.id);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(InAppTemplateActivity.class, started).setup();
    }

    /** The page's script calling SdkTemplate.close(). */
    private static void closeFromPage(InAppTemplateActivity activity) throws Exception {
        // The bridge's class need not be public, hence reflection with setAccessible.
        Object bridge = shadowOf(activity.templateView.webView).getJavascriptInterface("SdkTemplate");
        Method close = bridge.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(bridge);
        // Idling lets anything close() posted to the main looper run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void templateIsShownAndItsDisplayAndDismissalTracked() throws Exception {
        // The page's HTML comes from the content cache, keyed by campaign id.
        TemplateContentCache.put("t1", "<p>Welcome back</p>");
        ActivityController<InAppTemplateActivity> controller = open(new TemplateCampaign("t1", new TemplateStyle(TemplateStyle.Layout.FULLSCREEN, 0, 0, false, 0)));
        assertEquals("<p>Welcome back</p>", shadowOf(controller.get().templateView.webView).getLastLoadDataWithBaseURL().data);

        closeFromPage(controller.get());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("campaign_displayed:t1:", "campaign_dismissed:t1:"), SdkTestSupport.pendingEvents());
    }

    @Test
    public void closeWaitsForThePageWhenTheStyleSaysSo() throws Exception {
        TemplateContentCache.put("t2", "<p>Hi</p>");
        // The fourth style argument, true here, makes a close from the page wait for
        // onPageFinished.
        InAppTemplateActivity activity = open(new TemplateCampaign("t2", new TemplateStyle(TemplateStyle.Layout.FULLSCREEN, 0, 0, true, 0))).get();
        closeFromPage(activity);
        // Before the page has finished loading, a close from the page leaves the activity open.
        assertFalse(activity.isFinishing());

        shadowOf(activity.templateView.webView).getWebViewClient().onPageFinished(activity.templateView.webView, null);
        closeFromPage(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupFillsTheScreenOnlyWhenItIsAtLeastAsLarge() {
        int[] screen = DeviceInfo.getScreenSize();
        // A popup 10 px narrower than the screen keeps its width, while one exactly screen-wide
        // gets MATCH_PARENT, so equality already counts as filling.
        ViewGroup.LayoutParams small = open(new TemplateCampaign("t3", new TemplateStyle(TemplateStyle.Layout.POPUP, screen[0] - 10, screen[1], false, 0))).get().templateView.webView.getLayoutParams();
        ViewGroup.LayoutParams large = open(new TemplateCampaign("t4", new TemplateStyle(TemplateStyle.Layout.POPUP, screen[0], screen[1], false, 0))).get().templateView.webView.getLayoutParams();
        assertEquals(screen[0] - 10, small.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, large.width);
    }

    @Test
    public void unknownCampaignIsReportedAndClosed() {
        Application app = RuntimeEnvironment.getApplication();
        InAppTemplateActivity.start(app, "gone");
        // Only create() is run, because the activity finishes right there with no campaign to
        // show.
        InAppTemplateActivity activity = Robolectric.buildActivity(InAppTemplateActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        assertTrue(activity.isFinishing());
        // The error event has an empty campaign id and the error name as its value.
        assertEquals(Arrays.asList("campaign_error::CampaignNotFound"), SdkTestSupport.pendingEvents());
    }
}
