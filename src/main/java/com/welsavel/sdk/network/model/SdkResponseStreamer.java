package com.welsavel.sdk.network.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a response from a stream and writes one back to a stream.
 */
public interface SdkResponseStreamer<T extends SdkResponse> {
    T readJsonStream(InputStream inputStream) throws IOException;

    /**
     * Writes the response in the form readJsonStream reads back.
     */
    void writeJsonStream(OutputStream outputStream, T response) throws IOException;
}
