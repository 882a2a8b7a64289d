package com.dorbevex.android.internal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dorbevex.android.internal.SdkState;
import com.dorbevex.android.internal.SdkTestSupport;
import com.dorbevex.android.internal.campaign.model.HtmlCampaign;
import com.sdk.android.internal.campaigns.model.template.TemplateStyle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InAppUrlActivityTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void launchedCampaignShowsItsPageAndItsDisplayAndDismissalAreTracked() {
        Application app = RuntimeEnvironment.getApplication();
        SdkState.container.campaignStore.save(new HtmlCampaign("u1", "https://shop.test/news", new TemplateStyle(TemplateStyle.Layout.FULLSCREEN, 0, 0, false, 0)));
        // The launcher chooses the activity from the campaign type. Resolving the intent checks
        // that an HTML campaign lands on InAppUrlActivity.
        SdkState.container.campaignLauncher.launchCampaign("u1");
        Intent launch = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(InAppUrlActivity.class.getName(), target.activityInfo.name);

        ActivityController<InAppUrlActivity> controller = Robolectric.buildActivity(InAppUrlActivity.class, launch).setup();
        assertEquals("https://shop.test/news", shadowOf(controller.get().contentView.webView).getLastLoadedUrl());
        // Back finishes the activity and counts as a dismissal, unlike the recreation below.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("campaign_displayed:u1:", "campaign_dismissed:u1:"), SdkTestSupport.pendingEvents());
    }

    @Test
    public void recreationIsNoDismissal() {
        HtmlCampaign campaign = new HtmlCampaign("u2", "https://shop.test/news", new TemplateStyle(TemplateStyle.Layout.FULLSCREEN, 0, 0, false, 0));
        // Here the campaign goes straight into the intent, so the store plays no part.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppUrlActivity.class).putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        ActivityController<InAppUrlActivity> controller = Robolectric.buildActivity(InAppUrlActivity.class, intent).setup();
        // After recreation the campaign is still there and only the first display is logged. A
        // configuration change is neither a new display nor a dismissal.
        controller.recreate();
        assertEquals("u2", controller.get().campaign.id);
        assertEquals(Arrays.asList("campaign_displayed:u2:"), SdkTestSupport.pendingEvents());
    }
}
