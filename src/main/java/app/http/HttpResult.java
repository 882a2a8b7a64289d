package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Status and body of a response; the status is -1 when no response could be read. */
public final class HttpResult {
    public int statusCode = -1;
    public Object body;

    public HttpResult(HttpURLConnection connection) {
        try {
            statusCode = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, and getInputStream would
            // throw for them.
            InputStream input = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (input != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // The loop reads until read returns -1 at the end of the stream.
                for (int n; (n = input.read(chunk)) > 0; ) {
                    bytes.write(chunk, 0, n);
                }
                body = bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            // On failure, the status read so far is kept (-1 if none was read) and there is no
            // body.
            body = null;
        }
    }
}
