package com.welsavel.sdk.banners;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.sdk.banners.request.BannerImage;
import com.welsavel.sdk.banners.request.BannersResponse;
import com.welsavel.sdk.banners.request.ChildBanner;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.utility.UiThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * SDK feature for the server's banners: it asks the server for them (request "banners", optionally
 * for some position names), keeps what came in the app's {@link BannerProvider} (found through
 * {@link BannerPrefs} or the app's manifest), reads them back by position, and tells listeners how
 * the download goes ("downloading", "complete", "failed").
 */
public class BannerManager extends SdkFeature<Boolean> {

    private static final String TAG = BannerManager.class.getSimpleName();
    public static final String REQUEST_TYPE = "banners";
    static final String POSITION_NAMES_KEY = "position_names";
    /** The attribute row that keeps a banner's image URL. */
    static final String IMAGE_URL_ATTRIBUTE = "image_url";
    /** Stored banners older than this are downloaded again when a banner screen shows. */
    static final long REFRESH_INTERVAL_MS = 60L * 60L * 1000L;

    /**
     * Hears the state of banner downloads on the main thread.
     */
    public interface StatusListener {
        void onBannerStatusChanged(String status, Exception exception);
    }

    private BannerPrefs prefs;
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    /**
     * Throws instead of returning null, so callers cannot go on without the feature registered.
     */
    protected static void ensureInstance() {
        if (WelsavelSdk.getSdkFeature(BannerManager.class) == null) {
            throw new IllegalStateException("Must start SDK Banners Feature with WelsavelSdk.with() first.");
        }
    }

    @Deprecated
    public static BannerManager getInstance() {
        ensureInstance();
        return WelsavelSdk.getSdkFeature(BannerManager.class);
    }

    @Override
    public String getIdentifier() {
        return "com.welsavel.sdk:sdk-android-banners";
    }

    @Override
    public String getVersion() {
        return WelsavelSdk.VERSION_NAME;
    }

    @Override
    protected void onContextSet() {
        prefs = new BannerPrefs(getContext());
    }

    /**
     * Looks up the app's banner provider; banners can be fetched without one, but not kept.
     */
    @Override
    protected Boolean doInBackground() {
        String authority = getAuthority();
        if (authority == null) {
            WelsavelSdk.getLogger().w(TAG, "No banner provider declared; fetched banners will not be stored.");
        }
        return authority != null;
    }

    /**
     * The authority of the app's banner provider: the one it saved when it was created, else the
     * first provider of the app's manifest that is a {@link BannerProvider}; null when there is none.
     */
    public String getAuthority() {
        // A saved authority wins over the manifest scan, even if the manifest now names a
        // different provider.
        String authority = prefs.getAuthority();
        if (authority != null) {
            return authority;
        }
        Context context = getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            // providers is null when the package declares no providers at all.
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    try {
                        // Class.forName loads and initializes each named provider class. The first
                        // provider in manifest order that extends BannerProvider wins. The result
                        // is not saved to the prefs, so every call without a saved authority scans
                        // the manifest again.
                        if (BannerProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                            return provider.authority;
                        }
                    } catch (ClassNotFoundException e) {
                        // not one of this app's classes
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            WelsavelSdk.getLogger().w(TAG, "No package info", e);
        }
        return null;
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public String getDownloadState() {
        return prefs.getDownloadState();
    }

    /**
     * True when banners were never downloaded, were marked for download, or are older than the
     * refresh interval.
     */
    public boolean needsDownload() {
        long last = prefs.getLastDownloadTime();
        // The saved flag defaults to true and the time to -1, so a first run always downloads.
        // Otherwise, with the last download at 10:00:00, a check at 11:00:00 gives exactly
        // 3,600,000 ms and is not stale, while one a millisecond later is. If the clock was set
        // back, the difference is negative and the data counts as fresh.
        return prefs.needsDownload() || last < 0 || System.currentTimeMillis() - last > REFRESH_INTERVAL_MS;
    }

    /**
     * Asks the server for all banners and keeps them in place of the stored ones.
     */
    public Future<BannersResponse> fetchBanners(GpCallbackApi<BannersResponse> callback) {
        return fetchBanners(null, callback);
    }

    /**
     * Asks the server for the banners of these position names (all when null or empty) and keeps
     * them in place of the stored banners of those positions. The callback parses the answer and
     * hears the result or the error on the main thread.
     */
    public Future<BannersResponse> fetchBanners(final Collection<String> positionNames, final GpCallbackApi<BannersResponse> callback) {
        GpRequest<BannersResponse> request = new GpRequest<>(getSdk(), REQUEST_TYPE);
        // An empty collection is treated like null here and again in storeBanners: the request
        // asks for every position, and storing wipes every stored banner.
        if (positionNames != null && !positionNames.isEmpty()) {
            request.addElement(POSITION_NAMES_KEY, new ArrayList<>(positionNames));
        }
        // The state is set to "downloading" before the request is sent, even when there is no
        // provider to store into; only StoringCallback moves it on.
        prefs.setDownloadState(BannerPrefs.STATE_DOWNLOADING);
        notifyStatus(BannerPrefs.STATE_DOWNLOADING, null);
        return request.make(new StoringCallback(positionNames, callback));
    }

    /**
     * Downloads all banners into the store; listeners hear how it went.
     */
    public Future<BannersResponse> downloadBanners() {
        // The answer has already been stored and listeners told by StoringCallback, so this
        // callback only logs failures.
        return fetchBanners(new GpBannerCallback(getSdk().getEnvironment()) {
            @Override
            public void onComplete(BannersResponse response) {
            }

            @Override
            public void onError(int code, String message, Exception e) {
                WelsavelSdk.getLogger().w(TAG, "Banner download failed: " + code + " " + message);
            }
        });
    }

    private void notifyStatus(final String status, final Exception exception) {
        // Listeners are called on the main thread, after this returns. The copy-on-write list
        // iterates a snapshot, so a listener may remove itself from inside its own callback.
        UiThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                for (StatusListener listener : statusListeners) {
                    listener.onBannerStatusChanged(status, exception);
                }
            }
        });
    }

    /**
     * Replaces the stored banners of these positions (all stored banners when null or empty) with
     * the given ones, in one batch. Returns false when there is no banner provider.
     */
    public boolean storeBanners(Collection<String> positionNames, List<Banner> banners) throws Exception {
        String authority = getAuthority();
        if (authority == null) {
            return false;
        }
        ContentResolver resolver = getContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Every write carries the sync-adapter parameter, so the provider's change notifications
        // ask for no network sync of data that just came from the server.
        Uri bannerUri = BannerContract.addCallerIsSyncAdapterParameter(BannerContract.BannerTable.getContentUri(authority));
        Uri attributeUri = BannerContract.addCallerIsSyncAdapterParameter(BannerContract.BannerAttributeTable.getContentUri(authority));
        Uri childUri = BannerContract.addCallerIsSyncAdapterParameter(BannerContract.ChildBannerTable.getContentUri(authority));

        // Children and attributes are keyed only by banner id, so each table is cleared on its
        // own; deleting the banner rows does not remove them.
        if (positionNames == null || positionNames.isEmpty()) {
            operations.add(ContentProviderOperation.newDelete(childUri).build());
            operations.add(ContentProviderOperation.newDelete(attributeUri).build());
            operations.add(ContentProviderOperation.newDelete(bannerUri).build());
        } else {
            for (String positionName : positionNames) {
                // The ids are read now, before the batch runs, because the batch deletes the
                // banner rows these ids come from.
                for (long bannerId : storedBannerIds(resolver, authority, positionName)) {
                    operations.add(ContentProviderOperation.newDelete(BannerContract.addCallerIsSyncAdapterParameter(
                            BannerContract.ChildBannerTable.buildBannerIdUri(authority, bannerId))).build());
                    operations.add(ContentProviderOperation.newDelete(BannerContract.addCallerIsSyncAdapterParameter(
                            BannerContract.BannerAttributeTable.buildBannerIdUri(authority, bannerId))).build());
                }
                operations.add(ContentProviderOperation.newDelete(BannerContract.addCallerIsSyncAdapterParameter(
                        BannerContract.BannerTable.buildPositionNameUri(authority, positionName))).build());
            }
        }

        // A banner without a position is not stored: it could never be replaced by a position
        // delete, and loadBanners groups by position.
        for (Banner banner : banners) {
            if (TextUtils.isEmpty(banner.getPosition())) {
                continue;
            }
            // Only the first image is kept. getImages() must not be null.
            BannerImage image = banner.getImages().isEmpty() ? null : banner.getImages().get(0);
            operations.add(ContentProviderOperation.newInsert(bannerUri)
                    .withValue(BannerContract.BannerTable.SCRIPT_TYPE, banner.getScriptType())
                    .withValue(BannerContract.BannerTable.SCRIPT_VALUE, banner.getScriptValue())
                    .withValue(BannerContract.BannerTable.BANNER_TYPE, banner.getBannerType())
                    .withValue(BannerContract.BannerTable.POSITION_NAME, banner.getPosition())
                    .withValue(BannerContract.BannerTable.LABEL, banner.getLabel() != null ? banner.getLabel() : "")
                    .withValue(BannerContract.BannerTable.BANNER_ID, banner.getId())
                    .withValue(BannerContract.BannerTable.OBJECT_ID, banner.getObjectId())
                    .withValue(BannerContract.BannerTable.IMAGE_MD5_HASH, image != null ? image.getMd5Hash() : null)
                    .withValue(BannerContract.BannerTable.IMAGE_TYPE, image != null ? image.getImageType() : null)
                    .withValue(BannerContract.BannerTable.STOP_DATE, banner.getStopDate())
                    .withValue(BannerContract.BannerTable.STOP_DATE_TIMESTAMP, banner.getStopDateTimestamp())
                    .build());
            // The image URL is kept as an attribute row named "image_url". readBanner takes the
            // last such row by _ID, and server attributes are inserted after it, so a server
            // attribute with that same name wins on reading.
            if (banner.getImageUrl() != null) {
                operations.add(attributeInsert(attributeUri, banner.getId(), IMAGE_URL_ATTRIBUTE, banner.getImageUrl()));
            }
            for (Map.Entry<String, String> attribute : banner.getAttributes().entrySet()) {
                operations.add(attributeInsert(attributeUri, banner.getId(), attribute.getKey(), attribute.getValue()));
            }
            for (ChildBanner child : banner.getChildBanners()) {
                operations.add(ContentProviderOperation.newInsert(childUri)
                        .withValue(BannerContract.ChildBannerTable.BANNER_ID, banner.getId())
                        .withValue(BannerContract.ChildBannerTable.SCRIPT_TYPE, child.getScriptType() != null ? child.getScriptType() : "")
                        .withValue(BannerContract.ChildBannerTable.SCRIPT_VALUE, child.getScriptValue() != null ? child.getScriptValue() : "")
                        .withValue(BannerContract.ChildBannerTable.OVERLAY_X, child.getOverlayX())
                        .withValue(BannerContract.ChildBannerTable.OVERLAY_Y, child.getOverlayY())
                        .withValue(BannerContract.ChildBannerTable.OVERLAY_WIDTH, child.getOverlayWidth())
                        .withValue(BannerContract.ChildBannerTable.OVERLAY_HEIGHT, child.getOverlayHeight())
                        .build());
            }
        }
        // All deletes and inserts go to the provider in one applyBatch call. Its RemoteException
        // or OperationApplicationException leaves this method as the declared Exception.
        resolver.applyBatch(authority, operations);
        return true;
    }

    private static ContentProviderOperation attributeInsert(Uri attributeUri, long bannerId, String name, String value) {
        return ContentProviderOperation.newInsert(attributeUri)
                .withValue(BannerContract.BannerAttributeTable.BANNER_ID, bannerId)
                .withValue(BannerContract.BannerAttributeTable.NAME, name)
                .withValue(BannerContract.BannerAttributeTable.VALUE, value)
                .build();
    }

    private static List<Long> storedBannerIds(ContentResolver resolver, String authority, String positionName) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = resolver.query(BannerContract.BannerTable.buildPositionNameUri(authority, positionName),
                new String[]{BannerContract.BannerTable.BANNER_ID}, null, null, null);
        // A null cursor (no reachable provider) yields no ids, so only the position delete below
        // runs for that name.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Reads the stored banners of these position names (all when null or empty), grouped by
     * position name and ordered by position and storage order, leaving out expired banners and,
     * when asked, banners without an image. Runs on the calling thread; empty when there is no
     * banner provider.
     */
    public HashMap<String, ArrayList<Banner>> loadBanners(Collection<String> positionNames, boolean mustHaveImage) {
        HashMap<String, ArrayList<Banner>> bannerMap = new HashMap<>();
        String authority = getAuthority();
        if (authority == null) {
            return bannerMap;
        }
        ContentResolver resolver = getContext().getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        if (positionNames != null && !positionNames.isEmpty()) {
            StringBuilder placeholders = new StringBuilder();
            // One "?" per name; for three names the selection is "position_name IN (?,?,?)". The
            // names go in as arguments, never spliced into the SQL.
            for (int i = 0; i < positionNames.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            selection = BannerContract.BannerTable.POSITION_NAME + " IN (" + placeholders + ")";
            selectionArgs = positionNames.toArray(new String[0]);
        }
        // Taken once, so every banner in this load is judged expired against the same instant.
        long now = System.currentTimeMillis();
        Cursor cursor = resolver.query(BannerContract.BannerTable.getContentUri(authority), null, selection, selectionArgs,
                BannerContract.BannerTable.POSITION_NAME + ", " + BannerContract.BannerTable._ID);
        if (cursor == null) {
            return bannerMap;
        }
        try {
            while (cursor.moveToNext()) {
                // Each banner row costs two more queries (attributes and children), so n banners
                // take 1 + 2n queries on the calling thread.
                Banner banner = readBanner(resolver, authority, cursor);
                // "Has an image" means a stored image URL; a banner with only an MD5 hash is left
                // out.
                if (banner.isExpired(now) || (mustHaveImage && banner.getImageUrl() == null)) {
                    continue;
                }
                ArrayList<Banner> group = bannerMap.get(banner.getPosition());
                if (group == null) {
                    group = new ArrayList<>();
                    bannerMap.put(banner.getPosition(), group);
                }
                group.add(banner);
            }
        } finally {
            cursor.close();
        }
        return bannerMap;
    }

    private static Banner readBanner(ContentResolver resolver, String authority, Cursor cursor) {
        Banner banner = new Banner(
                cursor.getLong(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.BANNER_ID)),
                cursor.getLong(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.OBJECT_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.POSITION_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.LABEL)),
                cursor.getInt(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.BANNER_TYPE)),
                cursor.getString(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.SCRIPT_TYPE)),
                cursor.getString(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.SCRIPT_VALUE)),
                cursor.getString(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.STOP_DATE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.STOP_DATE_TIMESTAMP)));
        String md5Hash = cursor.getString(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.IMAGE_MD5_HASH));
        long imageType = cursor.getLong(cursor.getColumnIndexOrThrow(BannerContract.BannerTable.IMAGE_TYPE));
        String imageUrl = null;

        Cursor attributes = resolver.query(BannerContract.BannerAttributeTable.buildBannerIdUri(authority, banner.getId()),
                null, null, null, BannerContract.BannerAttributeTable._ID);
        if (attributes != null) {
            try {
                while (attributes.moveToNext()) {
                    String name = attributes.getString(attributes.getColumnIndexOrThrow(BannerContract.BannerAttributeTable.NAME));
                    String value = attributes.getString(attributes.getColumnIndexOrThrow(BannerContract.BannerAttributeTable.VALUE));
                    if (IMAGE_URL_ATTRIBUTE.equals(name)) {
                        imageUrl = value;
                    } else {
                        banner.putAttribute(name, value);
                    }
                }
            } finally {
                attributes.close();
            }
        }
        // An image is rebuilt when either its URL or its hash was stored. Width and height are not
        // stored, so they come back as 0.
        if (imageUrl != null || md5Hash != null) {
            banner.addImage(new BannerImage(imageUrl, md5Hash, imageType, 0, 0));
        }

        Cursor children = resolver.query(BannerContract.ChildBannerTable.buildBannerIdUri(authority, banner.getId()),
                null, null, null, BannerContract.ChildBannerTable._ID);
        if (children != null) {
            try {
                while (children.moveToNext()) {
                    banner.addChildBanner(new ChildBanner(
                            children.getString(children.getColumnIndexOrThrow(BannerContract.ChildBannerTable.SCRIPT_TYPE)),
                            children.getString(children.getColumnIndexOrThrow(BannerContract.ChildBannerTable.SCRIPT_VALUE)),
                            children.getDouble(children.getColumnIndexOrThrow(BannerContract.ChildBannerTable.OVERLAY_X)),
                            children.getDouble(children.getColumnIndexOrThrow(BannerContract.ChildBannerTable.OVERLAY_Y)),
                            children.getDouble(children.getColumnIndexOrThrow(BannerContract.ChildBannerTable.OVERLAY_WIDTH)),
                            children.getDouble(children.getColumnIndexOrThrow(BannerContract.ChildBannerTable.OVERLAY_HEIGHT))));
                }
            } finally {
                children.close();
            }
        }
        return banner;
    }

    /**
     * Hands the answer to the caller's callback and keeps the banners it parsed, on the request's
     * thread; the download state follows the outcome.
     */
    private class StoringCallback implements GpCallbackApi<BannersResponse> {
        private final Collection<String> positionNames;
        private final GpCallbackApi<BannersResponse> callback;

        StoringCallback(Collection<String> positionNames, GpCallbackApi<BannersResponse> callback) {
            // Copied so that later changes to the caller's collection cannot change which
            // positions get replaced.
            this.positionNames = positionNames != null ? new ArrayList<>(positionNames) : null;
            this.callback = callback;
        }

        @Override
        public JsonObject getJsonResponse() {
            return callback.getJsonResponse();
        }

        /**
         * Storing happens here, on the request's thread, so the banners are in the provider before
         * onComplete runs.
         */
        @Override
        public BannersResponse processAndSerializeResponse(GpNetworkResponse response) {
            BannersResponse result = callback.processAndSerializeResponse(response);
            if (result != null) {
                try {
                    // The last download time and the needs-download flag are only updated when
                    // storing succeeds. With no provider, or after a logged failure,
                    // needsDownload() stays as it was.
                    if (storeBanners(positionNames, result.getBanners())) {
                        prefs.setLastDownloadTime(System.currentTimeMillis());
                        prefs.setNeedsDownload(false);
                    }
                } catch (Exception e) {
                    WelsavelSdk.getLogger().e(TAG, "Caught while storing banners: " + e.getMessage(), e);
                }
            }
            return result;
        }

        @Override
        public void onComplete(BannersResponse response) {
            // Set to "complete" whenever the request succeeds, even if storing the banners failed
            // or was skipped.
            prefs.setDownloadState(BannerPrefs.STATE_COMPLETE);
            notifyStatus(BannerPrefs.STATE_COMPLETE, null);
            callback.onComplete(response);
        }

        @Override
        public void onError(int code, String message, Exception e) {
            prefs.setDownloadState(BannerPrefs.STATE_FAILED);
            notifyStatus(BannerPrefs.STATE_FAILED, e);
            callback.onError(code, message, e);
        }
    }
}
