/*
 * Stores values as JSON files in an app cache directory, one file per key, and reads them back
 * with a 12-hour expiry. Each write and each read runs on its own new background thread. Writes
 * and reads share one lock, so a read never parses a half-written file, though the read checks
 * that the file exists outside the lock. Reads hand back an ObservableValue at once and fill it in
 * later.
 */
package com.welsavel.shoecarnival.utils.reactive.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welsavel.shoecarnival.utils.reactive.ObservableValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class DiskCacheManager {
    private static DiskCacheManager sInstance;
    /**
     * Held by every write and by the read-and-parse step of every read.
     */
    private Object lock = new Object();
    private File cacheDir;
    private Gson gson;

    /**
     * 12 hours in milliseconds: 1000 * 60 * 60 * 12 = 43,200,000.
     */
    private static final long TTL = 1000 * 60 * 60 * 12;

    /**
     * The context is used only on the first call, to pick the cache directory.
     */
    public static DiskCacheManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new DiskCacheManager(context);
        return sInstance;
    }

    private DiskCacheManager(Context context) {
        cacheDir = getDiskCacheRootDir(context);
        gson = new Gson();
    }

    /**
     * Returns before the file is written, so a getObject called right after may still read the
     * older file or find none.
     */
    public <T> void putObject(final String key, final CacheEntry<T> entry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        // Creates the file or truncates an existing one; the JSON holds both the
                        // value and its created time.
                        PrintWriter writer = new PrintWriter(getDiskCacheFile(key));
                        writer.print(gson.toJson(entry));
                        writer.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    @SuppressWarnings("unchecked")
    public <T> ObservableValue<T> getObject(final String key, final CacheEntry<T> emptyEntry) {
        // The observable is set to null when the file is absent, empty or expired, and to the
        // stored object when it is fresh; an error is reported when reading or JSON parsing fails.
        final ObservableValue<T> result = ObservableValue.newObservable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = getDiskCacheFile(key);
                if(!file.exists())
                    result.set(null);
                else {
                    synchronized (lock) {
                        try {
                            //Read cache file
                            final String raw = readFile(getDiskCacheFile(key));
                            if (TextUtils.isEmpty(raw))
                                result.set(null);
                            else {

                                //Unwrap cache file
                                CacheEntry<T> entry = gson.fromJson(raw, emptyEntry.getClass());

                                // The created time comes from the JSON, so age runs from the
                                // original put; example: a file written 13 hours ago is 46,800,000
                                // ms old, not below 43,200,000, so the result is null.
                                if (entry.isValid(TTL))
                                    result.set(entry.object);
                                else
                                    result.set(null);
                            }

                        } catch (FileNotFoundException e) {
                            result.error(e);
                        } catch (IOException e) {
                            e.printStackTrace();
                            result.error(e);
                        } catch (JsonParseException e) {
                            result.error(e);
                        }
                    }
                }
            }
        }).start();
        return result;
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static String readFile(File file) throws IOException {
        FileInputStream fis= new FileInputStream(file);
        // The buffer is sized to the whole file and decoded as UTF-8 after a single read.
        byte[] data = new byte[(int)file.length()];
        fis.read(data); fis.close();
        return new String(data,"UTF-8");
    }

    public void clear() {
        for (File file : cacheDir.listFiles())
            //noinspection ResultOfMethodCallIgnored
            file.delete();
    }

    public boolean isEmpty() {
        return !cacheDir.exists() || cacheDir.list().length == 0;

    }
    @SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
    private File getDiskCacheRootDir(Context context) {
        // Uses the external cache directory when external storage is mounted or not removable, and
        // otherwise the internal cache directory.
        File file = new File((Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) ?
                context.getExternalCacheDir().getPath() : context
                .getCacheDir().getPath());
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    private File getDiskCacheFile(String key) {
        // The key is used unchanged as a file name inside cacheDir.
        return new File(cacheDir.getPath() + File.separator + key);
    }
}
