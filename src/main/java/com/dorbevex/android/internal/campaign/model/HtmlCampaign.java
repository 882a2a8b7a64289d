package com.dorbevex.android.internal.campaign.model;

import android.content.Context;
import android.os.Parcel;

import com.sdk.android.internal.campaigns.model.Campaign;
import com.sdk.android.internal.campaigns.model.template.TemplateStyle;

/**
 * A campaign that shows a web page, opened by InAppUrlActivity through its launch action.
 */
public class HtmlCampaign extends Campaign {
    public final String url;
    public final TemplateStyle viewOptions;

    public HtmlCampaign(String id, String url, TemplateStyle viewOptions) {
        // The type is fixed to IN_APP_URL for every HTML campaign.
        super(id, Type.IN_APP_URL);
        this.url = url;
        this.viewOptions = viewOptions;
    }

    protected HtmlCampaign(Parcel in) {
        // Reads in the order writeToParcel writes: the base fields, then url, then the view
        // options. Change both sides together.
        super(in);
        url = in.readString();
        viewOptions = new TemplateStyle(in);
    }

    /** The action InAppUrlActivity answers to in the manifest. */
    public String getLaunchAction(Context context) {
        // For a package com.example.app this gives com.example.app.IN_APP_URL.
        return context.getPackageName() + ".IN_APP_URL";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(url);
        viewOptions.writeTo(out);
    }

    /**
     * Parcelable needs this static field named CREATOR to rebuild the campaign from a parcel.
     */
    public static final Creator<HtmlCampaign> CREATOR = new Creator<HtmlCampaign>() {
        @Override
        public HtmlCampaign createFromParcel(Parcel in) {
            return new HtmlCampaign(in);
        }

        @Override
        public HtmlCampaign[] newArray(int size) {
            return new HtmlCampaign[size];
        }
    };
}
