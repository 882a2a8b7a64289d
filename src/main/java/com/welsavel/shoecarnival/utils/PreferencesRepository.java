/*
 * Saves objects to and reads them from private shared preferences as encrypted JSON. setData turns
 * the object into JSON, encrypts it, commits it under the key and then returns the object read
 * back through getData. getData decrypts the stored string and parses it into the requested type.
 * A null file name selects a file named after this class in both methods, so reads and writes line
 * up.
 */
package com.welsavel.shoecarnival.utils;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;

public class PreferencesRepository {

    public static final String TAG = PreferencesRepository.class.getSimpleName();

    public static <T> T setData(Context context, Type type, @Nullable String fileName, String dataKey, T object) {
        /**
         * Shared Preferences Setup
         */
        String filename = fileName == null ? TAG : fileName;
        Gson gson = new Gson();
        SharedPreferences sharedPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // A freshly built Gson is always an instance of Gson, so the instrumented serializer is
        // the path taken.
        String json = !(gson instanceof Gson) ? gson.toJson(object) : GsonInstrumentation.toJson(gson, object);

        if (!TextUtils.isEmpty(json)) {
            try {
                json = Encryption.getInstance().encrypt(json);
            } catch (Exception e) {
                // When encryption fails the plain JSON is stored, and a later read will then fail
                // to decrypt it.
                Log.e(TAG, "Unable to encrypt.");
            }
        }

        editor.putString(dataKey, json);
        // commit writes synchronously, so the read-back below sees the new value.
        editor.commit();

        // Callers receive a newly parsed copy of what was stored rather than the object they
        // passed in.
        return getData(context, type, fileName, dataKey);
    }

    public static <T> T getData(Context context, Type type, @Nullable String fileName, String dataKey) {

        String filename = fileName == null ? TAG : fileName;
        Gson gson = new Gson();
        SharedPreferences sharedPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

        // A missing key yields the empty string, which skips decryption and goes straight to
        // parsing.
        String json = sharedPrefs.getString(dataKey, "");

        if (!TextUtils.isEmpty(json)) {
            try {
                json = Encryption.getInstance().decrypt(json);
            } catch (Exception e) {
                // If decryption fails, the still-encrypted text is what gets handed to the parser
                // below.
                Log.e(TAG, "Unable to decrypt.");
            }
        }

        return !(gson instanceof Gson) ? gson.fromJson(json, type) : GsonInstrumentation.fromJson(gson, json, type);
    }
}
