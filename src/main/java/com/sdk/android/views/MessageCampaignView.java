package com.sdk.android.views;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.sdk.android.internal.campaigns.model.MessageCampaign;
import com.sdk.android.internal.campaigns.model.action.CampaignAction;

/**
 * A message campaign's dialog content: title, message, and a button for each action that the
 * DialogActivity it is shown in handles.
 */
public class MessageCampaignView extends LinearLayout {

    public MessageCampaignView(Context context, MessageCampaign campaign) {
        this(context);
        // The context must be the DialogActivity itself; any other context fails this cast.
        DialogActivity activity = (DialogActivity) context;
        addText(campaign.title, 20);
        addText(campaign.message, 16);
        for (CampaignAction action : campaign.actions) {
            // The loop gives each pass a fresh action variable, so each button handles its own
            // action.
            addButton(action.label, view -> activity.handleAction(action));
        }
    }

    /**
     * Adds no content, so subclasses add their own texts and buttons.
     */
    protected MessageCampaignView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp in pixels, truncated: density 2.625 gives 42, density 1.33 gives 21.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    protected void addText(String text, float size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // The size is in sp, setTextSize(float)'s unit.
        view.setTextSize(size);
        addView(view);
    }

    protected void addButton(String label, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
