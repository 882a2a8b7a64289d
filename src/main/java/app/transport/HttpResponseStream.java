/*
 * Closes an HTTP exchange, and for the upload mode turns a rejected status into an
 * HttpStatusException that carries the response body. PropertyFetcher uses index 1, which releases
 * a download's connection and its input stream.
 */
package app.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

public final
class HttpResponseStream
extends HttpConnectionHolder {
  // 0: closes an upload and fails on a rejected response; any other value closes a download
  public final int index;
  
  @Override
  public void close() throws IOException {
    switch (this.index) {
      // Disconnects first, then closes the input if present. An IOException from closing the input
      // is ignored.
      default: {
        super.close();
        try {
          InputStream localInputStream = this.input;
          if (localInputStream != null) {
            localInputStream.close();
          }
          return;
        }
        catch (IOException localIOException) {
          return;
        }
      }
      case 0: 
        OutputStream output = this.output;
        HttpURLConnection connection = this.connection;
        try {
          // Codes of 300 and above are rejections, while 200 simply returns. For 404,
          // getInputStream throws, so the body is read from the error stream, and the exception
          // carries 404, the status message and that body.
          int responseCode = connection.getResponseCode();
          if (responseCode >= 300) {
            String body;
            InputStream responseStream;
            try {
              responseStream = connection.getInputStream();
            } catch (IOException e) {
              responseStream = connection.getErrorStream();
            }
            try {
              // A missing body or a read failure still leads to HttpStatusException; only the body
              // text is replaced by a description of the read error.
              if (responseStream == null) throw new IOException("Response has no body");
              BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, Charset.forName("UTF-8")));
              StringBuilder builder = new StringBuilder();
              for (;;) {
                String line = reader.readLine();
                if (line == null) break;
                builder.append(line);
              }
              body = builder.toString();
            } catch (IOException e) {
              body = "Could not read response body for rejected message: " + e.toString();
            }
            throw new HttpStatusException(responseCode, connection.getResponseMessage(), body);
          }
          return;
        } finally {
          // Runs whether the status passed or an exception is thrown. Index 0 requires a non-null
          // output, since it is closed unconditionally.
          super.close();
          output.close();
        }
    }
  }
  
  public HttpResponseStream(HttpURLConnection connection, InputStream input, OutputStream output, int index) {
    super(connection, input, output);
    this.index = index;
  }
}
