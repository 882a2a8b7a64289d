package com.welsavel.sdk.utility;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

/**
 * A Gson type adapter that both writes and reads its type.
 */
public abstract class AbsGsonTypeAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
}
