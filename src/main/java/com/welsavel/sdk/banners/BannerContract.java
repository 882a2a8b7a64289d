package com.welsavel.sdk.banners;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The tables of the banner database as the {@link BannerProvider} serves them: the content URIs
 * under a provider's authority, their column names, and the path pieces the provider's URI
 * matcher reads back out of a URI.
 */
public final class BannerContract {

    /**
     * Query parameter marking a change made by the SDK's own download, so the provider's change
     * notification asks for no network sync.
     */
    public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    private BannerContract() {
    }

    /**
     * The authority is pasted in unencoded, so it must already be a valid URI authority, such as
     * the one from the manifest.
     */
    public static Uri getBaseContentUri(String authority) {
        return Uri.parse("content://" + authority);
    }

    /**
     * parseBoolean gives false for a missing parameter (null) and for any value but "true" in any
     * case, so only a URI built by addCallerIsSyncAdapterParameter, or one spelling "true", counts
     * as the SDK's own change.
     */
    public static boolean hasCallerIsSyncAdapterParameter(Uri uri) {
        return Boolean.parseBoolean(uri.getQueryParameter(CALLER_IS_SYNCADAPTER));
    }

    /**
     * Appends rather than replaces, so calling this twice leaves the parameter in twice;
     * getQueryParameter reads the first, which is still "true".
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(CALLER_IS_SYNCADAPTER, "true").build();
    }

    /** A table's URI under the authority ({@code content://authority/path}). */
    static Uri tableUri(String authority, String path) {
        return getBaseContentUri(authority).buildUpon().appendPath(path).build();
    }

    /** The table's rows whose column holds the value ({@code table/column/value}). */
    static Uri rowsUri(Uri tableUri, String column, String value) {
        // appendPath encodes the value, so a position name holding "/" or "?" stays a single
        // segment, and rowsValue gets it back decoded.
        return tableUri.buildUpon().appendPath(column).appendPath(value).build();
    }

    /** The value of a {@code table/column/value} URI. */
    static String rowsValue(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    /**
     * One row a banner: its action, position, label, ids and first image.
     */
    public static final class BannerTable implements BaseColumns {
        public static final String PATH = "banner";
        public static final String SCRIPT_TYPE = "script_type";
        public static final String SCRIPT_VALUE = "script_value";
        public static final String BANNER_TYPE = "banner_type";
        public static final String POSITION_NAME = "position_name";
        public static final String LABEL = "label";
        public static final String BANNER_ID = "banner_id";
        public static final String OBJECT_ID = "object_id";
        public static final String IMAGE_MD5_HASH = "image_md5_hash";
        public static final String IMAGE_TYPE = "image_type";
        public static final String LAST_UPDATED = "last_updated";
        public static final String STOP_DATE = "stop_date";
        public static final String STOP_DATE_TIMESTAMP = "stop_date_timestamp";

        private BannerTable() {
        }

        public static Uri getContentUri(String authority) {
            return tableUri(authority, PATH);
        }

        public static Uri buildPositionNameUri(String authority, String positionName) {
            return rowsUri(getContentUri(authority), POSITION_NAME, positionName);
        }

        public static Uri buildBannerIdUri(String authority, long bannerId) {
            // The id goes in as its decimal text, and getBannerId hands it back as that text, not
            // as a long.
            return rowsUri(getContentUri(authority), BANNER_ID, String.valueOf(bannerId));
        }

        public static Uri buildObjectIdUri(String authority, long objectId) {
            return rowsUri(getContentUri(authority), OBJECT_ID, String.valueOf(objectId));
        }

        /** The position name of a {@code banner/position_name/*} URI. */
        public static String getPositionName(Uri uri) {
            return rowsValue(uri);
        }

        /** The banner id of a {@code banner/banner_id/#} URI. */
        public static String getBannerId(Uri uri) {
            return rowsValue(uri);
        }

        /** The object id of a {@code banner/object_id/#} URI. */
        public static String getObjectId(Uri uri) {
            return rowsValue(uri);
        }
    }

    /**
     * Name and value pairs belonging to a banner (its extra attributes and its image's URL).
     */
    public static final class BannerAttributeTable implements BaseColumns {
        public static final String PATH = "bannerattr";
        public static final String BANNER_ID = "banner_id";
        public static final String NAME = "name";
        public static final String VALUE = "value";

        private BannerAttributeTable() {
        }

        public static Uri getContentUri(String authority) {
            return tableUri(authority, PATH);
        }

        public static Uri buildBannerIdUri(String authority, long bannerId) {
            return rowsUri(getContentUri(authority), BANNER_ID, String.valueOf(bannerId));
        }

        /** The banner id of a {@code bannerattr/banner_id/#} URI. */
        public static String getBannerId(Uri uri) {
            return rowsValue(uri);
        }
    }

    /**
     * Tappable areas laid over a banner's image, each with its own action.
     */
    public static final class ChildBannerTable implements BaseColumns {
        public static final String PATH = "child_banner";
        public static final String BANNER_ID = "banner_id";
        public static final String SCRIPT_TYPE = "script_type";
        public static final String SCRIPT_VALUE = "script_value";
        public static final String OVERLAY_X = "overlay_x";
        public static final String OVERLAY_Y = "overlay_y";
        public static final String OVERLAY_WIDTH = "overlay_width";
        public static final String OVERLAY_HEIGHT = "overlay_height";

        private ChildBannerTable() {
        }

        public static Uri getContentUri(String authority) {
            return tableUri(authority, PATH);
        }

        public static Uri buildBannerIdUri(String authority, long bannerId) {
            return rowsUri(getContentUri(authority), BANNER_ID, String.valueOf(bannerId));
        }

        /** The banner id of a {@code child_banner/banner_id/#} URI. */
        public static String getBannerId(Uri uri) {
            return rowsValue(uri);
        }
    }
}
