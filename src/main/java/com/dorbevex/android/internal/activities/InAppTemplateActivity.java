/*
 * Shows a template campaign in a TemplateView and reports display, errors and dismissal to
 * campaignTracker. The campaign is found by campaign id through campaignStore, or is passed as a
 * parcelable object. On a fresh start, onCreate logs the display, loads cached content and
 * attaches the view; after recreation, the view restores its own state instead. Closing can come
 * from the template, the back key, an auto-close timer or the end of the dismiss animation. When
 * closeOnlyWhenLoaded is set, closing waits until the content has loaded.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import com.dorbevex.android.internal.service.CampaignLauncher;
import com.sdk.android.callbacks.TemplateCallbacks;
import com.sdk.android.internal.DeviceInfo;
import com.sdk.android.internal.base.BaseCampaignActivity;
import com.sdk.android.internal.campaigns.model.Campaign;
import com.sdk.android.internal.campaigns.model.TemplateCampaign;
import com.sdk.android.internal.campaigns.model.template.TemplateStyle;
import com.sdk.android.internal.network.TemplateContentCache;
import com.sdk.android.views.TemplateView;

import support.util.SdkAccess;

public class InAppTemplateActivity extends BaseCampaignActivity implements TemplateCallbacks, Animation.AnimationListener {
    public String campaignId = null;
    public TemplateView templateView;
    public TemplateCampaign campaign;
    public TemplateStyle style = null;
    /**
     * True between onPause and onResume; the auto-close timer skips closing while this is set.
     */
    public boolean paused;
    /**
     * Set by onSaveInstanceState and cleared by onResume or by a result with request code 100;
     * onDestroy logs a dismissal only while it is false.
     */
    public boolean stateSaved;

    public static void start(Context context, String campaignId) {
        Intent intent = new Intent(context, InAppTemplateActivity.class);
        intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        CampaignLauncher.addLaunchFlags(context, intent);
        context.startActivity(intent);
    }

    @Override
    public Campaign.Type getCampaignType() {
        return Campaign.Type.IN_APP_TEMPLATE;
    }

    @Override
    public void onCloseRequested() {
        // With closeOnlyWhenLoaded set, close requests that arrive before the content loads are
        // ignored.
        if (!this.style.closeOnlyWhenLoaded || this.templateView.isLoaded()) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    // When dismiss returns false the activity finishes at once. Otherwise it
                    // finishes in onAnimationEnd, since it passes itself as the animation
                    // listener.
                    if (!InAppTemplateActivity.this.templateView.dismiss(InAppTemplateActivity.this, InAppTemplateActivity.this)) {
                        InAppTemplateActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public String getCampaignId() {
        return this.campaignId;
    }

    @Override
    public void onBackPressed() {
        // The template sees the back key first. Only if it does not consume the key, and the
        // loading rule allows it, is the view dismissed, with the same immediate finish when
        // dismiss returns false.
        if (!this.templateView.handleBackPress() && (this.templateView.isLoaded() || !this.style.closeOnlyWhenLoaded) && !this.templateView.dismiss(this, this)) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sdkReady) {
            // The intent extra and the saved-state key are the same, so a recreated activity finds
            // the same campaign.
            this.campaignId = savedInstanceState != null ? savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID") : this.getIntent().getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
            if (this.campaignId != null) {
                this.loadedFromDatabase = true;
                this.campaign = (TemplateCampaign) campaignStore.findByCampaignId(this.campaignId);
            } else {
                this.loadedFromDatabase = false;
                this.campaign = (TemplateCampaign) (savedInstanceState != null ? savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT") : this.getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT"));
            }

            if (this.campaign != null) {
                this.campaignId = this.campaign.id;
                this.style = this.campaign.style;
                boolean fits = true;
                // fits stays true for fullscreen layouts and when either size is 0. Otherwise it
                // is true only when both sizes reach the screen's. For example, on a 1080×1920
                // screen a 1080×1920 template fits and a 1080×800 one does not.
                if (this.campaign.style.layout != TemplateStyle.Layout.FULLSCREEN && this.campaign.style.getHeight() != 0 && this.campaign.style.getWidth() != 0) {
                    int displayWidth = DeviceInfo.getScreenSize()[0];
                    int displayHeight = DeviceInfo.getScreenSize()[1];
                    if (this.campaign.style.getHeight() >= displayHeight && this.campaign.style.getWidth() >= displayWidth) {
                        fits = true;
                    } else {
                        fits = false;
                    }
                }

                this.templateView = new TemplateView(this, fits, this.style, this);
                this.setContentView(this.templateView);
                // Only on a fresh start; after recreation, onRestoreInstanceState restores the
                // view's state.
                if (savedInstanceState == null) {
                    campaignTracker.logDisplayed(this.campaignId);
                    this.templateView.loadContent(TemplateContentCache.get(this.campaign.id));
                    this.templateView.attach(this);
                }
            } else {
                // A missing campaign is logged as an error and the activity closes.
                campaignTracker.logError(null, "CampaignNotFound");
                this.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.stateSaved = false;
        // Each resume posts a new timer of autoCloseDelay milliseconds. When it fires, it closes
        // only if the activity is not paused.
        if (this.style != null && this.style.autoCloseDelay > 0L) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!InAppTemplateActivity.this.paused) {
                        InAppTemplateActivity.this.onCloseRequested();
                    }
                }
            }, this.style.autoCloseDelay);
        }

        this.paused = false;
        SdkAccess.setActivityState(this, false);
    }

    @Override
    public void finish() {
        super.finish();
        // 0, 0 turns off the window transition when the activity closes.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            this.stateSaved = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onDestroy() {
        // No dismissal is logged once the state has been saved.
        if (sdkReady && !this.stateSaved) {
            campaignTracker.logDismissed(this.campaignId);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.templateView.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.loadedFromDatabase) {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", this.campaignId);
        } else {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", this.campaign);
        }

        // The view's state goes into the same bundle and is read back in onRestoreInstanceState.
        this.templateView.saveState(outState);
        this.stateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
