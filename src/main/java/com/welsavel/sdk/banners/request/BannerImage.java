package com.welsavel.sdk.banners.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.lang.reflect.Type;

/**
 * One image of a banner: where it is served, its MD5 hash and image type, and its size in pixels.
 */
public class BannerImage implements Parcelable {

    static final String URL_KEY = "url";
    static final String MD5_HASH_KEY = "md5_hash";
    static final String IMAGE_TYPE_KEY = "image_type";
    static final String WIDTH_KEY = "width";
    static final String HEIGHT_KEY = "height";

    private String url;
    private String md5Hash;
    private long imageType;
    private int width;
    private int height;

    public BannerImage() {
    }

    public BannerImage(String url, String md5Hash, long imageType, int width, int height) {
        this.url = url;
        this.md5Hash = md5Hash;
        this.imageType = imageType;
        this.width = width;
        this.height = height;
    }

    /**
     * Fields are read in the order writeToParcel writes them, and both must change together.
     */
    protected BannerImage(Parcel in) {
        url = in.readString();
        md5Hash = in.readString();
        imageType = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is package-private, so only classes in this package, such as the banner adapter that
     * resolves links, can replace the URL.
     */
    void setUrl(String url) {
        this.url = url;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public long getImageType() {
        return imageType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(md5Hash);
        dest.writeLong(imageType);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<BannerImage> CREATOR = new Creator<BannerImage>() {
        @Override
        public BannerImage createFromParcel(Parcel in) {
            return new BannerImage(in);
        }

        @Override
        public BannerImage[] newArray(int size) {
            return new BannerImage[size];
        }
    };

    /**
     * A null value leaves the key out rather than writing JSON null. The banner and child banner
     * adapters use this too.
     */
    static void addString(JsonObject object, String key, String value) {
        if (value != null) {
            object.add(key, new JsonPrimitive(value));
        }
    }

    /**
     * Reads and writes a banner image as the server sends it.
     */
    public static class TypeAdapter extends AbsGsonTypeAdapter<BannerImage> {

        @Override
        public BannerImage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Anything but a JSON object gives null. The banner adapter skips null images.
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            BannerImage image = new BannerImage();
            // The URL is stored as sent. The banner adapter resolves a path afterwards.
            image.url = GsonParserUtils.getAsString(object, URL_KEY);
            image.md5Hash = GsonParserUtils.getAsString(object, MD5_HASH_KEY);
            // A missing number defaults to 0.
            image.imageType = GsonParserUtils.getAsLong(object, IMAGE_TYPE_KEY, 0L);
            // Width and height outside the int range wrap, since the cast keeps only the low 32
            // bits.
            image.width = (int) GsonParserUtils.getAsLong(object, WIDTH_KEY, 0L);
            image.height = (int) GsonParserUtils.getAsLong(object, HEIGHT_KEY, 0L);
            return image;
        }

        @Override
        public JsonElement serialize(BannerImage src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            addString(object, URL_KEY, src.url);
            addString(object, MD5_HASH_KEY, src.md5Hash);
            // Numeric fields are always written, with 0 when unknown.
            object.addProperty(IMAGE_TYPE_KEY, src.imageType);
            object.addProperty(WIDTH_KEY, src.width);
            object.addProperty(HEIGHT_KEY, src.height);
            return object;
        }
    }
}
