/*
 * Bundles an HttpURLConnection with its input and output streams so they can be closed as one
 * Closeable. The base close only disconnects, leaving stream handling to subclasses such as
 * HttpResponseStream.
 */
package app.transport;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract
class HttpConnectionHolder
implements Closeable {
  public final HttpURLConnection connection;
  
  public final InputStream input;
  
  public final OutputStream output;
  
  public HttpConnectionHolder(HttpURLConnection connection, InputStream input, OutputStream output) {
    this.connection = connection;
    this.input = input;
    this.output = output;
  }
  
  @Override
  public void close() throws IOException {
    this.connection.disconnect();
  }
}
