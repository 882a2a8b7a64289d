package com.sdk.android.internal.campaigns.model.template;

import android.os.Parcel;

/**
 * How a web campaign is laid out and closed. Width and height are in pixels, 0 when unsized.
 */
public class TemplateStyle {
    public final Layout layout;
    public final boolean closeOnlyWhenLoaded;
    public final long autoCloseDelay;
    private final int width;
    private final int height;

    public TemplateStyle(Layout layout, int width, int height, boolean closeOnlyWhenLoaded, long autoCloseDelay) {
        this.layout = layout;
        this.width = width;
        this.height = height;
        this.closeOnlyWhenLoaded = closeOnlyWhenLoaded;
        this.autoCloseDelay = autoCloseDelay;
    }

    public TemplateStyle(Parcel in) {
        // Reads in writeTo's order: layout name, width, height, the flag as an int (nonzero is
        // true), then the delay.
        this(Layout.valueOf(in.readString()), in.readInt(), in.readInt(), in.readInt() != 0, in.readLong());
    }

    public void writeTo(Parcel out) {
        out.writeString(layout.name());
        out.writeInt(width);
        out.writeInt(height);
        // Stored as 1 or 0 because the constructor reads an int, not a boolean.
        out.writeInt(closeOnlyWhenLoaded ? 1 : 0);
        out.writeLong(autoCloseDelay);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public enum Layout {
        FULLSCREEN,
        POPUP
    }
}
