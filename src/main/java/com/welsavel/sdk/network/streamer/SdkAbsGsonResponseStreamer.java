/*
 * Reads and writes a typed SdkResponse as JSON wrapped in a top-level array. It uses the Gson
 * instance and target type that a subclass passes in, either as a Class or as a TypeToken. When
 * either one is null, reading returns null and writing emits an empty array.
 */
package com.welsavel.sdk.network.streamer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.welsavel.sdk.network.model.SdkResponse;
import com.welsavel.sdk.network.model.SdkResponseStreamer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

/**
 * This class defines an abstract implementation of the model
 * object responsible for taking an InputStream and providing
 * the generic object form of this stream. This class is to be
 * extended by concrete implementors making use of GSON.
 */
@Deprecated
public abstract class SdkAbsGsonResponseStreamer<T extends SdkResponse> implements SdkResponseStreamer<T> {

    private static final String TAG = SdkAbsGsonResponseStreamer.class.getSimpleName();
    Gson gson;
    Type type;

    public SdkAbsGsonResponseStreamer(Gson gson, Class<T> clazz) {
        this.gson = gson;
        this.type = clazz;
    }

    public SdkAbsGsonResponseStreamer(Gson gson, TypeToken<T> typeToken) {
        this.gson = gson;
        this.type = typeToken.getType();
    }

    /**
     * Reads every element of the array but keeps only the last, so "[a, b]" yields b. An empty
     * array yields null and skips onInflationComplete. The reader is closed only when gson and
     * type are both set.
     */
    public T readJsonStream(InputStream inputStream) throws IOException {
        T response = null;
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

        if (gson != null && type != null) {
            reader.beginArray();

            while (reader.hasNext()) {
                response = gson.fromJson(reader, this.type);
            }

            reader.endArray();
            reader.close();
        }

        if (response != null) {
            response.onInflationComplete();
        }

        return response;
    }

    /**
     * When gson and type are set, writes the response as the single element of a tab-indented
     * array. Closing the writer also closes the given stream.
     */
    public void writeJsonStream(OutputStream outputStream, T response) throws IOException {

        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
        JsonWriter writer = new JsonWriter(outputStreamWriter);
        writer.setIndent("\t");
        writer.beginArray();

        if (gson != null && type != null) {
            gson.toJson(response, this.type, writer);
        }

        writer.endArray();
        writer.flush();
        writer.close();
    }
}
