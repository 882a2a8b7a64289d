/*
 * Shows one in-app campaign as a dialog over a panel-themed activity and reports display, clicks,
 * store redirects and dismissal to campaignTracker. onCreate loads the campaign by database id or
 * as a parcelable object, from the intent or from saved state, and finishes if none is found.
 * onPostResume builds the dialog once. A MessageCampaign gets a message view. A NativeCampaign
 * gets a question view or, after a positive or negative answer, a feedback view. The view state
 * and the campaign source are saved so a recreated activity reopens the same step without logging
 * another display.
 */
package com.dorbevex.android.internal.activities;

import android.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.inject.core.Injectable;
import com.sdk.android.ActionHandler;
import com.sdk.android.LinkOpener;
import com.sdk.android.internal.actions.DefaultActionHandler;
import com.sdk.android.internal.base.BaseCampaignActivity;
import com.sdk.android.internal.campaigns.model.Campaign;
import com.sdk.android.internal.campaigns.model.MessageCampaign;
import com.sdk.android.internal.campaigns.model.NativeCampaign;
import com.sdk.android.internal.campaigns.model.action.CampaignAction;
import com.sdk.android.internal.debug.Logger;
import com.sdk.android.views.MessageCampaignView;
import com.sdk.android.views.NativeCampaignFeedbackView;
import com.sdk.android.views.NativeCampaignView;

import java.util.HashMap;

public class DialogActivity extends BaseCampaignActivity implements Injectable {
    public static final Logger LOG;
    public Campaign campaign;
    /**
     * True after recreation from saved state; stops onPostResume from logging a second display.
     */
    public boolean restoredFromState = false;
    public AlertDialog dialog;
    /**
     * -1 means no database id was given, and the campaign then comes from a parcelable.
     */
    public long campaignId;
    /**
     * The native dialog step currently shown; it is saved and restored by its enum name.
     */
    public DialogActivity.DialogViewState viewState;
    /**
     * While true, onDestroy logs no dismissal. handleAction and onSaveInstanceState set it;
     * onResume and onActivityResult clear it.
     */
    public boolean actionInProgress;

    public void onNegativeClick(NativeCampaign campaign) {
        // The question dialog is closed before showNativeDialog replaces the dialog field with the
        // feedback view and records the new state.
        this.dialog.dismiss();
        campaignTracker.logNegativeClick(campaign.id);
        this.showNativeDialog(campaign, DialogViewState.NEGATIVE);
    }

    public void onPositiveClick(NativeCampaign campaign) {
        this.dialog.dismiss();
        campaignTracker.logPositiveClick(campaign.id);
        this.showNativeDialog(campaign, DialogViewState.POSITIVE);
    }

    public void openStorePage(NativeCampaign campaign) {
        campaignTracker.logStoreRedirect(campaign.id);
        // The activity stays open when the store page opens and finishes only when it cannot.
        if (!LinkOpener.openStorePage(this)) {
            LOG.warn("Couldn't open the App page on the Store");
            this.finish();
        }
    }

    public DialogActivity() {
        this.viewState = DialogViewState.DEFAULT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Reads the platform style id by reflection; if the field cannot be read, the error is
            // logged and the default theme stays.
            int theme = R.style.class.getDeclaredField("Theme_Holo_Light_Panel").getInt((Object) null);
            this.setTheme(theme);
        } catch (Exception e) {
            LOG.error("cannot set app theme", e);
        }

        // When sdkReady is false nothing loads, so campaign stays null, and onPostResume and
        // onDestroy do nothing.
        if (sdkReady) {
            if (savedInstanceState != null) {
                this.restoredFromState = true;
                // Falls back to DEFAULT when no view state was saved.
                this.viewState = DialogActivity.DialogViewState.valueOf(savedInstanceState.getString("EXTRA_DIALOG_VIEW_STATE", DialogActivity.DialogViewState.DEFAULT.name()));
                this.campaignId = savedInstanceState.getLong("EXTRA_CAMPAIGN_DATABASE_ID", -1L);
            } else {
                this.campaignId = this.getIntent().getLongExtra("EXTRA_CAMPAIGN_DATABASE_ID", -1L);
            }

            // For example, an intent carrying id 42 loads that row from campaignStore; without the
            // id extra the campaign must arrive as a parcelable.
            if (this.campaignId != -1L) {
                this.loadedFromDatabase = true;
                this.campaign = (Campaign) campaignStore.findById(this.campaignId);
            } else {
                this.loadedFromDatabase = false;
                this.campaign = (Campaign) (savedInstanceState != null ? savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT") : this.getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT"));
            }

            if (this.campaign != null) {
                LOG.debug("DialogActivity#onCreate");
            } else {
                LOG.warn("No campaign for id : " + this.campaignId);
                this.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // A dismissal is logged only for a loaded campaign that was not left through an action or
        // a state save.
        if (sdkReady && this.campaign != null && !this.actionInProgress) {
            campaignTracker.logDismissed(this.campaign.id);
        }

        super.onDestroy();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The null check keeps later resumes from building a second dialog over the first.
        if (this.dialog == null && this.campaign != null) {
            DialogViewState dialogViewState = this.viewState;
            LOG.debug("Dialog Activity #displayCampaignDialog   " + this.campaign.type.name());
            if (this.campaign instanceof MessageCampaign) {
                MessageCampaign messageCampaign = (MessageCampaign) this.campaign;
                AlertDialog.Builder builder = this.createDialogBuilder();
                builder.setView(new MessageCampaignView(this, messageCampaign));
                this.applyDialogOptions(builder);
                this.dialog = builder.create();
                this.dialog.show();
            } else {
                // Any other campaign type finishes without logging a display.
                if (!(this.campaign instanceof NativeCampaign)) {
                    LOG.warn("Not a native campaign, will not be displayed");
                    this.finish();
                    return;
                }

                // Ordinals follow the enum: 0 (DEFAULT) shows the question view, while 1
                // (POSITIVE) and 2 (NEGATIVE) reopen the feedback view that was showing before
                // recreation.
                switch (dialogViewState.ordinal()) {
                    case 0:
                        NativeCampaign nativeCampaign = (NativeCampaign) this.campaign;
                        AlertDialog.Builder nativeBuilder = this.createDialogBuilder();
                        nativeBuilder.setView(new NativeCampaignView(this, nativeCampaign));
                        this.applyDialogOptions(nativeBuilder);
                        this.dialog = nativeBuilder.create();
                        this.dialog.show();
                        break;
                    case 1:
                    case 2:
                        NativeCampaign answeredCampaign = (NativeCampaign) this.campaign;
                        this.showNativeDialog(answeredCampaign, dialogViewState);
                }
            }

            if (!this.restoredFromState) {
                campaignTracker.logDisplayed(this.campaign.id);
            }
        }
    }

    public void handleAction(CampaignAction action) {
        campaignTracker.logActionClicked(this.campaign.id, action.label);
        this.actionInProgress = true;
        boolean handled = false;
        // ordinal 2 opens a URL, 3 the store page, 4 runs the custom handler
        switch (action.type.ordinal()) {
            case 2:
                handled = LinkOpener.openUrl(this, action.url);
                break;
            case 3:
                handled = LinkOpener.openStorePage(this);
                break;
            case 4:
                ActionHandler handler = action.handler;
                HashMap<String, String> parameters = action.parameters;
                ((DefaultActionHandler) handler).execute(this, parameters);
                break;
        }

        // handled stays false for the custom handler, for any other action type and when a link
        // fails to open, so the activity finishes in those cases. After a successful open it
        // stays, and onResume clears actionInProgress when the user returns.
        if (!handled) {
            this.finish();
        }
    }

    /**
     * setCancelable(false) stops back and outside touches from cancelling the dialog, so the key
     * listener below handles back itself.
     */
    public final void applyDialogOptions(AlertDialog.Builder builder) {
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // 4 is KeyEvent.KEYCODE_BACK; back closes both the dialog and the activity.
                if (event.getKeyCode() == 4) {
                    dialogInterface.dismiss();
                    DialogActivity.this.finish();
                }

                return false;
            }
        });
    }

    /**
     * Replaces the dialog field and records the state, which onSaveInstanceState stores for
     * recreation.
     */
    public final void showNativeDialog(NativeCampaign campaign, DialogViewState state) {
        AlertDialog.Builder builder = this.createDialogBuilder();
        builder.setView(new NativeCampaignFeedbackView(this, campaign, state));
        this.applyDialogOptions(builder);
        this.dialog = builder.create();
        this.dialog.show();
        this.viewState = state;
    }

    public final AlertDialog.Builder createDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, com.sdk.android.R.style.AppDialogStyle));
        return builder;
    }

    @Override
    public void finish() {
        // The dialog is dismissed first so its window is not left attached to a finishing
        // activity.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only native campaigns clear the flag here, and only for request code 100.
        if (requestCode == 100 && this.campaign instanceof NativeCampaign) {
            this.actionInProgress = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.actionInProgress = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same source onCreate used: the id for database campaigns, the whole object
        // otherwise.
        if (this.loadedFromDatabase) {
            outState.putLong("EXTRA_CAMPAIGN_DATABASE_ID", this.campaignId);
        } else {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", this.campaign);
        }

        outState.putString("EXTRA_DIALOG_VIEW_STATE", this.viewState.name());
        // Set so that a destroy following the save logs no dismissal; onResume clears it if the
        // user returns.
        this.actionInProgress = true;
        super.onSaveInstanceState(outState);
    }

    static {
        LOG = new Logger(DialogActivity.class);
    }

    /**
     * The switch in onPostResume relies on these ordinals (0, 1, 2), so reordering the constants
     * changes which view is restored.
     */
    public enum DialogViewState {
        DEFAULT,
        POSITIVE,
        NEGATIVE;

        private DialogViewState() {
        }
    }
}
