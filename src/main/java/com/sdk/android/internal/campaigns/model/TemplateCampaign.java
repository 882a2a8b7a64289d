package com.sdk.android.internal.campaigns.model;

import android.os.Parcel;

import com.sdk.android.internal.campaigns.model.template.TemplateStyle;

/**
 * An HTML template shown full screen or as a popup; its content is in TemplateContentCache.
 */
public class TemplateCampaign extends Campaign {
    public final TemplateStyle style;

    public TemplateCampaign(String id, TemplateStyle style) {
        super(id, Type.IN_APP_TEMPLATE);
        this.style = style;
    }

    protected TemplateCampaign(Parcel in) {
        super(in);
        // The style follows the base part in the parcel, which matches writeToParcel's order.
        style = new TemplateStyle(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // TemplateStyle is not Parcelable. It writes its own fields here and reads them back in
        // its Parcel constructor, in the same order.
        style.writeTo(out);
    }

    public static final Creator<TemplateCampaign> CREATOR = new Creator<TemplateCampaign>() {
        @Override
        public TemplateCampaign createFromParcel(Parcel in) {
            return new TemplateCampaign(in);
        }

        @Override
        public TemplateCampaign[] newArray(int size) {
            return new TemplateCampaign[size];
        }
    };
}
