/*
 * IOException holding an HTTP status and response body, with a message like "HTTP 404: Not Found.
 * Response: ...".
 */
package app.transport;

import java.io.IOException;

public final
class HttpStatusException
extends IOException {
  public final String body;
  
  public final int statusCode;
  
  public HttpStatusException(int statusCode, String message, String body) {
    super("HTTP " + statusCode + ": " + message + ". Response: " + body);
    this.statusCode = statusCode;
    this.body = body;
  }
}
