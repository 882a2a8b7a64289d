package com.welsavel.sdk.banners.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.sdk.utility.SdkUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One banner the server placed at a position of the app (e.g. "carousel_1", "home_top"): its
 * label, its images, the action a tap on it names (script type and value), the tappable areas laid
 * over it, its extra attributes, and the date after which it is no longer shown.
 */
public class Banner implements Parcelable {

    static final String BANNER_ID_KEY = "banner_id";
    static final String OBJECT_ID_KEY = "object_id";
    static final String POSITION_NAME_KEY = "position_name";
    static final String LABEL_KEY = "label";
    static final String BANNER_TYPE_KEY = "banner_type";
    static final String SCRIPT_TYPE_KEY = "script_type";
    static final String SCRIPT_VALUE_KEY = "script_value";
    static final String STOP_DATE_KEY = "stop_date";
    static final String STOP_DATE_TIMESTAMP_KEY = "stop_date_timestamp";
    static final String IMAGES_KEY = "images";
    static final String CHILD_BANNERS_KEY = "child_banners";
    static final String ATTRIBUTES_KEY = "attributes";

    /** The form of the server's stop dates. */
    public static final String STOP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private long id;
    private long objectId;
    private String position;
    private String label;
    private int bannerType;
    private String scriptType;
    private String scriptValue;
    private String stopDate;
    private long stopDateTimestamp;
    private ArrayList<BannerImage> images = new ArrayList<>();
    private ArrayList<ChildBanner> childBanners = new ArrayList<>();
    private LinkedHashMap<String, String> attributes = new LinkedHashMap<>();

    public Banner(long id, long objectId, String position, String label, int bannerType,
                  String scriptType, String scriptValue, String stopDate, long stopDateTimestamp) {
        this.id = id;
        this.objectId = objectId;
        this.position = position;
        this.label = label;
        this.bannerType = bannerType;
        this.scriptType = scriptType;
        this.scriptValue = scriptValue;
        this.stopDate = stopDate;
        // A nonzero timestamp from the server wins. Only when it is 0 is the stop date text
        // parsed. A missing or unreadable text then leaves 0, which means the banner has no stop
        // date.
        this.stopDateTimestamp = stopDateTimestamp != 0 ? stopDateTimestamp : parseStopDate(stopDate);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other misreads every field that follows.
     */
    protected Banner(Parcel in) {
        id = in.readLong();
        objectId = in.readLong();
        position = in.readString();
        label = in.readString();
        bannerType = in.readInt();
        scriptType = in.readString();
        scriptValue = in.readString();
        stopDate = in.readString();
        stopDateTimestamp = in.readLong();
        in.readTypedList(images, BannerImage.CREATOR);
        in.readTypedList(childBanners, ChildBanner.CREATOR);
        // Attributes arrive as a count followed by that many key and value pairs. The map keeps
        // them in the order they were written.
        int attributeCount = in.readInt();
        for (int i = 0; i < attributeCount; i++) {
            attributes.put(in.readString(), in.readString());
        }
    }

    /** The server's id of the banner. */
    public long getId() {
        return id;
    }

    public long getObjectId() {
        return objectId;
    }

    /** The position name the banner is placed at. */
    public String getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getScriptType() {
        return scriptType;
    }

    public String getScriptValue() {
        return scriptValue;
    }

    public String getStopDate() {
        return stopDate;
    }

    /** The stop date in milliseconds, or 0 when the banner has none. */
    public long getStopDateTimestamp() {
        return stopDateTimestamp;
    }

    /** True when the banner has a stop date and it has passed. */
    public boolean isExpired(long now) {
        // A timestamp of 0 means no stop date, so such a banner never expires. A stop date equal
        // to now is not yet expired.
        return stopDateTimestamp > 0 && stopDateTimestamp < now;
    }

    /**
     * This is the banner's own list, not a copy, so changes made by callers change the banner.
     */
    public List<BannerImage> getImages() {
        return images;
    }

    public void addImage(BannerImage image) {
        if (image != null) {
            images.add(image);
        }
    }

    /** The URL of the banner's first image, or null when it has no image with a URL. */
    public String getImageUrl() {
        // Images with a null or empty URL are skipped, so a later image can supply the URL.
        for (BannerImage image : images) {
            if (!TextUtils.isEmpty(image.getUrl())) {
                return image.getUrl();
            }
        }
        return null;
    }

    public List<ChildBanner> getChildBanners() {
        return childBanners;
    }

    public void addChildBanner(ChildBanner childBanner) {
        if (childBanner != null) {
            childBanners.add(childBanner);
        }
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void putAttribute(String name, String value) {
        // A null name or value is dropped, so this method never puts null into the map.
        if (name != null && value != null) {
            attributes.put(name, value);
        }
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(objectId);
        dest.writeString(position);
        dest.writeString(label);
        dest.writeInt(bannerType);
        dest.writeString(scriptType);
        dest.writeString(scriptValue);
        dest.writeString(stopDate);
        dest.writeLong(stopDateTimestamp);
        dest.writeTypedList(images);
        dest.writeTypedList(childBanners);
        // The count goes first so the reading constructor knows how many pairs follow.
        dest.writeInt(attributes.size());
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            dest.writeString(attribute.getKey());
            dest.writeString(attribute.getValue());
        }
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /** The stop date in milliseconds, or 0 when it is missing or not in {@link #STOP_DATE_FORMAT}. */
    public static long parseStopDate(String stopDate) {
        if (TextUtils.isEmpty(stopDate)) {
            return 0L;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat must not be shared
            // across threads. Locale.US keeps parsing independent of the device language. No time
            // zone is set, so the text is read in the device's default zone.
            return new SimpleDateFormat(STOP_DATE_FORMAT, Locale.US).parse(stopDate).getTime();
        } catch (ParseException e) {
            WelsavelSdk.getLogger().w("Banner", "Unreadable stop date: " + stopDate);
            return 0L;
        }
    }

    /** A web link ("url" type) given as a path is made whole; other actions stay as they are. */
    static String resolveScriptValue(GpEnvironment environment, String scriptType, String scriptValue) {
        // The type is compared ignoring case, so "URL" also resolves. A null type leaves the value
        // as sent.
        return "url".equalsIgnoreCase(scriptType) ? SdkUtils.resolveLink(environment, scriptValue) : scriptValue;
    }

    /**
     * Reads and writes a banner as the server sends it; image and web links given as paths are
     * resolved against the environment's host.
     */
    public static class BannerTypeAdapter extends AbsGsonTypeAdapter<Banner> {

        private final GpEnvironment environment;

        public BannerTypeAdapter(GpEnvironment environment) {
            this.environment = environment;
        }

        @Override
        public Banner deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Anything but a JSON object gives null, which the response's addBanners skips.
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            // The script type is read first because resolving the script value depends on it.
            String scriptType = GsonParserUtils.getAsString(object, SCRIPT_TYPE_KEY);
            Banner banner = new Banner(
                    GsonParserUtils.getAsLong(object, BANNER_ID_KEY, 0L),
                    GsonParserUtils.getAsLong(object, OBJECT_ID_KEY, 0L),
                    GsonParserUtils.getAsString(object, POSITION_NAME_KEY),
                    GsonParserUtils.getAsString(object, LABEL_KEY),
                    (int) GsonParserUtils.getAsLong(object, BANNER_TYPE_KEY, 0L),
                    scriptType,
                    resolveScriptValue(environment, scriptType, GsonParserUtils.getAsString(object, SCRIPT_VALUE_KEY)),
                    GsonParserUtils.getAsString(object, STOP_DATE_KEY),
                    GsonParserUtils.getAsLong(object, STOP_DATE_TIMESTAMP_KEY, 0L));

            List<BannerImage> images = GsonParserUtils.deserialize(context,
                    GsonParserUtils.getAsJsonArray(object, IMAGES_KEY), new TypeToken<List<BannerImage>>() {});
            if (images != null) {
                for (BannerImage image : images) {
                    if (image != null) {
                        // An image URL given as a path is made whole before the image is stored,
                        // so getImageUrl returns the resolved link.
                        image.setUrl(SdkUtils.resolveLink(environment, image.getUrl()));
                        banner.addImage(image);
                    }
                }
            }
            List<ChildBanner> childBanners = GsonParserUtils.deserialize(context,
                    GsonParserUtils.getAsJsonArray(object, CHILD_BANNERS_KEY), new TypeToken<List<ChildBanner>>() {});
            if (childBanners != null) {
                for (ChildBanner childBanner : childBanners) {
                    banner.addChildBanner(childBanner);
                }
            }
            JsonObject attributes = GsonParserUtils.getAsJsonObject(object, ATTRIBUTES_KEY, null);
            if (attributes != null) {
                for (Map.Entry<String, JsonElement> attribute : attributes.entrySet()) {
                    // Only primitives (strings, numbers, booleans) are kept, and they are stored
                    // as text. Nested objects, arrays and JSON null are skipped.
                    if (attribute.getValue().isJsonPrimitive()) {
                        banner.putAttribute(attribute.getKey(), attribute.getValue().getAsString());
                    }
                }
            }
            return banner;
        }

        @Override
        public JsonElement serialize(Banner src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.addProperty(BANNER_ID_KEY, src.id);
            object.addProperty(OBJECT_ID_KEY, src.objectId);
            // A null field is left out instead of being written as JSON null.
            BannerImage.addString(object, POSITION_NAME_KEY, src.position);
            BannerImage.addString(object, LABEL_KEY, src.label);
            object.addProperty(BANNER_TYPE_KEY, src.bannerType);
            BannerImage.addString(object, SCRIPT_TYPE_KEY, src.scriptType);
            BannerImage.addString(object, SCRIPT_VALUE_KEY, src.scriptValue);
            BannerImage.addString(object, STOP_DATE_KEY, src.stopDate);
            // The timestamp is always written, even when 0. Reading it back keeps a nonzero value
            // without parsing the date text again.
            object.addProperty(STOP_DATE_TIMESTAMP_KEY, src.stopDateTimestamp);
            object.add(IMAGES_KEY, GsonParserUtils.serialize(context, src.images, new TypeToken<List<BannerImage>>() {}.getType()));
            object.add(CHILD_BANNERS_KEY, GsonParserUtils.serialize(context, src.childBanners, new TypeToken<List<ChildBanner>>() {}.getType()));
            object.add(ATTRIBUTES_KEY, GsonParserUtils.mapToJsonElement(src.attributes));
            return object;
        }
    }
}
