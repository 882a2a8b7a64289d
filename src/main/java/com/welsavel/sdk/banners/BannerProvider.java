/*
 * Exposes three SQLite tables of banner data (banner, banner_attribute and child_banner) through a
 * ContentProvider keyed by the authority that a subclass passes to setupProvider. setupProvider
 * must run before onCreate. It fills the UriMatcher whose codes 0 to 10 drive every query, insert,
 * update, delete and getType call, picking a table and an optional row filter, and onCreate
 * rejects a null authority. onCreate then builds the preferences store and the database helper.
 * Each successful write notifies observers of the written URI, asking for a network sync unless
 * the URI carries the sync-adapter flag. Cursors returned by query are registered against their
 * URI so they receive those notifications.
 */
package com.welsavel.sdk.banners;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.banners.util.SelectionBuilder;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Provides a set of functions that allow manipulation of SDK provided banners. This
 * manager is a wrapper around both a SQLite database and a public-facing {@link android.content.ContentProvider}
 * that can be used to access banner data.
 *
 * To use, you'll need to subclass this and provide an authority token through {@link #setupProvider(String)}
 * before {@link #onCreate()} runs.
 */
@Deprecated
public abstract class BannerProvider extends ContentProvider {

    /**
     * Log tag shared by the provider and the nested DatabaseHelper.
     */
    private final static String tag = BannerProvider.class.getSimpleName();
    /**
     * Created in onCreate and null until then, so any data call made before onCreate fails.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Built in setupProvider. URIs outside the registered patterns match UriMatcher.NO_MATCH,
     * which reaches the default branches that throw, or leaves rowId at 0 in insert.
     */
    private UriMatcher uriMatcher;
    /**
     * Shared with DatabaseHelper, which resets the download state held here when the schema is
     * upgraded.
     */
    private BannerPrefs prefs;
    private String authority;
    /**
     * Derived from the authority in setupProvider.
     */
    private Uri bannerContentUri;
    private Uri bannerAttributeContentUri;

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // All operations run inside one transaction on the writable database. Each operation's
        // apply calls back into this provider's insert, update or delete, which use the same
        // helper, so the writes commit together. If any operation throws, setTransactionSuccessful
        // is skipped and endTransaction in the finally block rolls the whole batch back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Passing the results array and the index lets an operation back-reference results
                // of earlier operations in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns a basic {@link com.welsavel.sdk.banners.util.SelectionBuilder} that allows the searching
     * of all tables that are registered with the provider.
     *
     * @param uri Provides the specific target table uri and position name.
     * @return {@link com.welsavel.sdk.banners.util.SelectionBuilder}
     */
    private SelectionBuilder buildSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        // Match codes are the ones registered in setupProvider()
        final int match = uriMatcher.match(uri);
        String lastPath = uri.getLastPathSegment();
        // Collection codes 0, 5 and 8 select a whole table. Codes 1, 6 and 9 filter _id by the
        // last path segment, so .../banner/42 becomes _id=? bound to "42". The remaining codes
        // filter by a value the contract class reads from the URI. Any other code, including
        // NO_MATCH, throws.
        switch (match) {
            case 0:
                return builder.table("banner");
            case 1:
                return builder.table("banner")
                        .where(BaseColumns._ID + "=?", lastPath);
            case 2:
                return builder.table("banner")
                        .where("position_name" + "=?",
                                BannerContract.BannerTable.getPositionName(uri));
            case 3:
                return builder.table("banner")
                        .where("banner_id" + "=?",
                                BannerContract.BannerTable.getBannerId(uri));
            case 4:
                return builder.table("banner")
                        .where("object_id" + "=?",
                                BannerContract.BannerTable.getObjectId(uri));
            case 5:
                return builder.table("banner_attribute");
            case 6:
                return builder.table("banner_attribute")
                        .where(BaseColumns._ID + "=?", lastPath);
            case 7:
                return builder.table("banner_attribute")
                        .where("banner_id" + "=?",
                                BannerContract.BannerAttributeTable.getBannerId(uri));
            case 8:
                return builder.table("child_banner");
            case 9:
                return builder.table("child_banner")
                        .where(BaseColumns._ID + "=?", lastPath);
            case 10:
                return builder.table("child_banner")
                        .where("banner_id" + "=?",
                                BannerContract.ChildBannerTable.getBannerId(uri));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Helper to notify the Content Resolver that either a cursor loader
     * or a sync adapter has asked for an update to any {@link Uri} it provides.
     *
     * @param uri         The {@link Uri} that was modified in {@link #insert(android.net.Uri,
     *                    android.content.ContentValues)}, {@link #delete(android.net.Uri, String, String[])},
     *                    or {@link #update(android.net.Uri, android.content.ContentValues, String, String[])}
     * @param syncToNetwork Whether or not to call sync to network with this notify change, depending on
     *                    the calling conditions.
     */
    private void notifyChange2(Uri uri, boolean syncToNetwork) {
        // A null observer means every registered observer is told, and syncToNetwork is forwarded
        // so that a sync is requested only when the flag allows it.
        getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Writes whose URI carries the sync-adapter parameter notify without requesting a network
        // sync, while all other writes request one.
        boolean syncToNetwork = !BannerContract.hasCallerIsSyncAdapterParameter(uri);
        WelsavelSdk.getLogger().v(tag, "delete(uri=" + uri +
                                                ", syncToNetwork: " + syncToNetwork + ")");
        SelectionBuilder builder = buildSelection(uri);
        // The caller's selection and arguments are added to the builder after the URI's own
        // filter, and the row count comes from the builder's delete.
        int retVal = builder.where(selection, selectionArgs).delete(db);
        // Observers are notified even when no row matched.
        notifyChange2(uri, syncToNetwork);
        return retVal;
    }

    @Override
    public String getType(Uri uri) {
        // The UriMatcher will attempt to match the passed uri path against the
        // predefined list of patterns
        final int match = uriMatcher.match(uri);
        // Collection codes return a dir MIME type. Every other registered code, including the
        // banner_id and position_name filters, returns an item type for its table.
        switch (match) {
            case 0:
                return "vnd.android.cursor.dir/vnd.com.welsavel.provider.banner";
            case 1:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.banner";
            case 2:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.banner";
            case 3:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.banner";
            case 4:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.banner";
            case 5:
                return "vnd.android.cursor.dir/vnd.com.welsavel.provider.banner_attribute";
            case 6:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.banner_attribute";
            case 7:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.banner_attribute";
            case 8:
                return "vnd.android.cursor.dir/vnd.com.welsavel.provider.child_banner";
            case 9:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.child_banner";
            case 10:
                return "vnd.android.cursor.item/vnd.com.welsavel.provider.child_banner";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri contentUri = null;
        long rowId = 0;
        boolean syncToNetwork = !BannerContract.hasCallerIsSyncAdapterParameter(uri);
        WelsavelSdk.getLogger().v(tag, "insert(uri=" + uri +
                                                ", values=" + values.toString() +
                                                ", syncToNetwork: " + syncToNetwork + ")");
        // Only the collection codes 0, 5 and 8 accept inserts. Any other code leaves rowId at 0
        // and falls through to the SQLException at the end.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 0:
                // insertOrThrow raises SQLException on a constraint failure, such as a missing
                // label or position_name in banner, so that error reaches the caller directly
                // instead of becoming a -1 row id.
                rowId = db instanceof SQLiteDatabase ?
                        SQLiteInstrumentation.insertOrThrow((SQLiteDatabase)db, "banner", null, values):db.insertOrThrow("banner", null, values);
                contentUri = BannerContract.BannerTable.getContentUri(authority);
                break;
            case 5:
                rowId = db instanceof SQLiteDatabase ?
                        SQLiteInstrumentation.insertOrThrow((SQLiteDatabase)db, "banner_attribute", null, values):db.insertOrThrow("banner_attribute", null, values);
                contentUri = BannerContract.BannerAttributeTable.getContentUri(authority);
                break;
            case 8:
                rowId = db instanceof SQLiteDatabase ?
                        SQLiteInstrumentation.insertOrThrow((SQLiteDatabase)db, "child_banner", null, values):db.insertOrThrow("child_banner", null, values);
                contentUri = BannerContract.ChildBannerTable.getContentUri(authority);
                break;
        }
        // The returned URI appends the new row id to the table's content URI, so row 7 in
        // banner_attribute gives that table's URI plus /7. The notification still goes to the URI
        // the caller passed.
        if (rowId > 0) {
            Uri returnUri = ContentUris.withAppendedId(contentUri, rowId);
            notifyChange2(uri, syncToNetwork);
            return returnUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    // The authority must already have been set by the extending class through setupProvider().
    @Override
    public boolean onCreate() {
        if (authority == null) {
            throw new IllegalArgumentException("Provider not configured.");
        }
        // prefs receives the authority before the helper is built, because DatabaseHelper writes
        // download state into these same prefs during onUpgrade.
        prefs = new BannerPrefs(getContext().getApplicationContext());
        prefs.setAuthority(authority);
        // The helper does not open the database here. Tables are created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext(), prefs);
        return false;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {

        // The selection is logged only when non-empty, and selectionArgs are never logged.
        WelsavelSdk.getLogger().d(tag, "query(uri=" + uri +
                                         ", proj=" + Arrays.toString(projection) +
                (!TextUtils.isEmpty(selection) ?
                        ", selection=" + selection : "") + ")");

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();

        // Unlike buildSelection, the URI filter is inlined with appendWhereEscapeString, which
        // quotes the value as a SQL string literal. For example, banner/position_name/top yields
        // position_name='top'. SQLiteQueryBuilder then ANDs the caller's selection with that
        // clause.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 0:
                sqb.setTables("banner");
                break;
            case 1:
                sqb.setTables("banner");
                sqb.appendWhere(BaseColumns._ID + "=");
                sqb.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 2:
                sqb.setTables("banner");
                // appendWhere concatenates its pieces, so these three calls build one clause.
                sqb.appendWhere("position_name");
                sqb.appendWhere("=");
                sqb.appendWhereEscapeString(BannerContract.BannerTable.getPositionName(uri));
                break;
            case 3:
                sqb.setTables("banner");
                sqb.appendWhere("banner_id" + "=");
                // The contract value is converted to a String because appendWhereEscapeString
                // takes only a String.
                sqb.appendWhereEscapeString(String.valueOf(BannerContract.BannerTable.getBannerId(uri)));
                break;
            case 4:
                sqb.setTables("banner");
                sqb.appendWhere("object_id" + "=");
                sqb.appendWhereEscapeString(String.valueOf(BannerContract.BannerTable.getObjectId(uri)));
                break;
            case 5:
                sqb.setTables("banner_attribute");
                break;
            case 6:
                sqb.setTables("banner_attribute");
                sqb.appendWhere(BaseColumns._ID + "=");
                sqb.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 7:
                sqb.setTables("banner_attribute");
                sqb.appendWhere("banner_id" + "=");
                sqb.appendWhereEscapeString(String.valueOf(BannerContract.BannerAttributeTable.getBannerId(uri)));
                break;
            case 8:
                sqb.setTables("child_banner");
                break;
            case 9:
                sqb.setTables("child_banner");
                sqb.appendWhere(BaseColumns._ID + "=");
                sqb.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 10:
                sqb.setTables("child_banner");
                sqb.appendWhere("banner_id" + "=");
                sqb.appendWhereEscapeString(String.valueOf(BannerContract.ChildBannerTable.getBannerId(uri)));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // groupBy and having are null. The caller's selectionArgs bind only placeholders in the
        // caller's own selection, since the URI value is already inlined.
        Cursor c = sqb.query(db, projection, selection, selectionArgs, null, null, sortOrder );

        // The cursor is tied to the query URI, so a notifyChange2 call on that URI from a later
        // write reaches the cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * Call this before {@link #onCreate()} to setup the provider so it can be used.
     *
     * @param authority The Authority token
     */
    protected void setupProvider(String authority) {
        // Setup all of the required ivars first.
        if (TextUtils.isEmpty(authority)) {
            // An empty or null authority is rejected here, so onCreate's null check passes only
            // after a successful call.
            throw new IllegalArgumentException("You must pass in a valid authority.");
        }

        this.authority = new String(authority);
        this.bannerContentUri = BannerContract.BannerTable.getContentUri(this.authority);
        this.bannerAttributeContentUri = BannerContract.BannerAttributeTable.getContentUri(this.authority);

        // In these patterns # matches one numeric segment and * matches any text segment. So
        // banner/abc matches nothing, while banner/position_name/abc gives code 2. The codes must
        // stay in step with the switch statements in buildSelection, getType, insert and query.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(this.authority, "banner", 0);
        uriMatcher.addURI(this.authority, "banner" + "/#", 1);
        uriMatcher.addURI(this.authority, "banner" + "/position_name/*", 2);
        uriMatcher.addURI(this.authority, "banner" + "/banner_id/#", 3);
        uriMatcher.addURI(this.authority, "banner" + "/object_id/#", 4);
        uriMatcher.addURI(this.authority, "bannerattr", 5);
        uriMatcher.addURI(this.authority, "bannerattr" + "/#", 6);
        uriMatcher.addURI(this.authority, "bannerattr" + "/banner_id/#", 7);
        uriMatcher.addURI(this.authority, "child_banner", 8);
        uriMatcher.addURI(this.authority, "child_banner" + "/#", 9);
        uriMatcher.addURI(this.authority, "child_banner" + "/banner_id/#", 10);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // update and insert are synchronized on the provider instance, so those two never
        // interleave with each other. delete, query and applyBatch are not synchronized.
        boolean syncToNetwork = !BannerContract.hasCallerIsSyncAdapterParameter(uri);
        WelsavelSdk.getLogger().v(tag, "update(uri=" + uri +
                                                ", values=" + values.toString() +
                                                ", syncToNetwork: " + syncToNetwork + ")");
        SelectionBuilder builder = buildSelection(uri);
        // As in delete, the caller's selection is added after the URI filter, and observers are
        // notified even when zero rows change.
        int retVal = builder.where(selection, selectionArgs).update(db, values);
        notifyChange2(uri, syncToNetwork);
        return retVal;
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {

        private BannerPrefs prefs;
        private Context context;

        public DatabaseHelper(Context context, BannerPrefs prefs) {
            // The database file is banner.db at version 2. Raising this version number is what
            // triggers onUpgrade on existing installs.
            super(context, "banner.db", null, 2);
            this.context = context;
            this.prefs = prefs;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The banner_attribute and child_banner tables carry a banner_id column with no
            // declared foreign key, so deleting a banner leaves its attribute and child rows in
            // place. Under SQLite's affinity rules, the columns declared LONG and DATETIME get
            // NUMERIC affinity.
            db.execSQL("CREATE TABLE banner (_id INTEGER PRIMARY KEY, script_type TEXT, script_value TEXT, banner_type INTEGER, position_name TEXT NOT NULL, label TEXT NOT NULL, banner_id LONG, object_id LONG, image_md5_hash TEXT, image_type LONG, last_updated DATETIME DEFAULT CURRENT_TIMESTAMP, stop_date DATETIME, stop_date_timestamp LONG)");
            db.execSQL("CREATE TABLE banner_attribute (_id INTEGER PRIMARY KEY, banner_id INTEGER, name TEXT NOT NULL, value TEXT NOT NULL)");
            db.execSQL("CREATE TABLE child_banner (_id INTEGER PRIMARY KEY, banner_id INTEGER, script_type TEXT NOT NULL, script_value TEXT NOT NULL, overlay_x REAL, overlay_y REAL, overlay_width REAL, overlay_height REAL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards all stored banner data instead of migrating it. Each drop is
            // caught separately, so a failure on one table still lets the other tables be dropped.
            try {
                db.execSQL("DROP TABLE IF EXISTS banner");
            } catch (SQLException e) {
                WelsavelSdk.getLogger().w(tag, "Caught while trying to drop banner table: " + e.getMessage());
            }
            try {
                db.execSQL("DROP TABLE IF EXISTS banner_attribute");
            } catch (SQLException e) {
                WelsavelSdk.getLogger().w(tag, "Caught while trying to drop banner attribute table: " + e.getMessage());
            }
            try {
                db.execSQL("DROP TABLE IF EXISTS child_banner");
            } catch (SQLException e) {
                WelsavelSdk.getLogger().w(tag, "Caught while trying to drop child banner table: " + e.getMessage());
            }

            // After dropping the tables, re-create!
            db.execSQL("CREATE TABLE banner (_id INTEGER PRIMARY KEY, script_type TEXT, script_value TEXT, banner_type INTEGER, position_name TEXT NOT NULL, label TEXT NOT NULL, banner_id LONG, object_id LONG, image_md5_hash TEXT, image_type LONG, last_updated DATETIME DEFAULT CURRENT_TIMESTAMP, stop_date DATETIME, stop_date_timestamp LONG)");
            db.execSQL("CREATE TABLE banner_attribute (_id INTEGER PRIMARY KEY, banner_id INTEGER, name TEXT NOT NULL, value TEXT NOT NULL)");
            db.execSQL("CREATE TABLE child_banner (_id INTEGER PRIMARY KEY, banner_id INTEGER, script_type TEXT NOT NULL, script_value TEXT NOT NULL, overlay_x REAL, overlay_y REAL, overlay_width REAL, overlay_height REAL)");

            // and lastly reset our preference stuff
            if (prefs != null) {
                // The download time is reset to -1, the state to "first_run", and needs-download
                // is set to true, so the prefs no longer describe the rows just dropped.
                prefs.setLastDownloadTime(-1L);
                prefs.setDownloadState("first_run");
                prefs.setNeedsDownload(true);
            }
            WelsavelSdk.getLogger().d(tag, "SQL upgrade statements executed successfully, resetting banner download state and time.");
        }
    }


}
