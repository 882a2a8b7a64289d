package com.welsavel.sdk.banners.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.lang.reflect.Type;

/**
 * A tappable area laid over a banner's image with its own action. Its place and size are fractions
 * (0 to 1) of the image's width and height.
 */
public class ChildBanner implements Parcelable {

    static final String SCRIPT_TYPE_KEY = "script_type";
    static final String SCRIPT_VALUE_KEY = "script_value";
    static final String OVERLAY_X_KEY = "overlay_x";
    static final String OVERLAY_Y_KEY = "overlay_y";
    static final String OVERLAY_WIDTH_KEY = "overlay_width";
    static final String OVERLAY_HEIGHT_KEY = "overlay_height";

    private String scriptType;
    private String scriptValue;
    private double overlayX;
    private double overlayY;
    private double overlayWidth;
    private double overlayHeight;

    public ChildBanner(String scriptType, String scriptValue, double overlayX, double overlayY,
                       double overlayWidth, double overlayHeight) {
        this.scriptType = scriptType;
        this.scriptValue = scriptValue;
        this.overlayX = overlayX;
        this.overlayY = overlayY;
        this.overlayWidth = overlayWidth;
        this.overlayHeight = overlayHeight;
    }

    /**
     * Fields are read in the order writeToParcel writes them, and both must change together.
     */
    protected ChildBanner(Parcel in) {
        scriptType = in.readString();
        scriptValue = in.readString();
        overlayX = in.readDouble();
        overlayY = in.readDouble();
        overlayWidth = in.readDouble();
        overlayHeight = in.readDouble();
    }

    public String getScriptType() {
        return scriptType;
    }

    public String getScriptValue() {
        return scriptValue;
    }

    public double getOverlayX() {
        return overlayX;
    }

    public double getOverlayY() {
        return overlayY;
    }

    public double getOverlayWidth() {
        return overlayWidth;
    }

    public double getOverlayHeight() {
        return overlayHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scriptType);
        dest.writeString(scriptValue);
        dest.writeDouble(overlayX);
        dest.writeDouble(overlayY);
        dest.writeDouble(overlayWidth);
        dest.writeDouble(overlayHeight);
    }

    public static final Creator<ChildBanner> CREATOR = new Creator<ChildBanner>() {
        @Override
        public ChildBanner createFromParcel(Parcel in) {
            return new ChildBanner(in);
        }

        @Override
        public ChildBanner[] newArray(int size) {
            return new ChildBanner[size];
        }
    };

    /**
     * Reads and writes a child banner as the server sends it; a web link given as a path is
     * resolved against the environment's host, as the banner's own links are.
     */
    public static class ChildBannerTypeAdapter extends AbsGsonTypeAdapter<ChildBanner> {

        /**
         * The environment supplies the host that web links given as paths are resolved against.
         */
        private final GpEnvironment environment;

        public ChildBannerTypeAdapter(GpEnvironment environment) {
            this.environment = environment;
        }

        @Override
        public ChildBanner deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Anything but a JSON object gives null, which Banner.addChildBanner skips.
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            String scriptType = GsonParserUtils.getAsString(object, SCRIPT_TYPE_KEY);
            // Only a "url" script type, compared ignoring case, has its value resolved. Other
            // actions keep their value as sent.
            String scriptValue = Banner.resolveScriptValue(environment, scriptType,
                    GsonParserUtils.getAsString(object, SCRIPT_VALUE_KEY));
            // A missing overlay value defaults to 0, so a child banner without a size has zero
            // width or height. For example, overlay_x 0.25 with overlay_width 0.5 on a
            // 400-pixel-wide image spans pixels 100 to 300.
            return new ChildBanner(scriptType, scriptValue,
                    GsonParserUtils.getAsDouble(object, OVERLAY_X_KEY, 0d),
                    GsonParserUtils.getAsDouble(object, OVERLAY_Y_KEY, 0d),
                    GsonParserUtils.getAsDouble(object, OVERLAY_WIDTH_KEY, 0d),
                    GsonParserUtils.getAsDouble(object, OVERLAY_HEIGHT_KEY, 0d));
        }

        @Override
        public JsonElement serialize(ChildBanner src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            BannerImage.addString(object, SCRIPT_TYPE_KEY, src.scriptType);
            BannerImage.addString(object, SCRIPT_VALUE_KEY, src.scriptValue);
            // Overlay values are always written, including 0.
            object.addProperty(OVERLAY_X_KEY, src.overlayX);
            object.addProperty(OVERLAY_Y_KEY, src.overlayY);
            object.addProperty(OVERLAY_WIDTH_KEY, src.overlayWidth);
            object.addProperty(OVERLAY_HEIGHT_KEY, src.overlayHeight);
            return object;
        }
    }
}
