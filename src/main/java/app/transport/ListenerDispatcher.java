/*
 * Forwards each request and response to every listener in the owning EventTransport's list, in
 * list order. An exception from one listener stops the rest.
 */
package app.transport;

import app.events.EventListener;
import app.http.HttpResult;
import app.requests.Request;

import java.util.ArrayList;

public final
class ListenerDispatcher implements EventListener {
  public final EventTransport client;
  
  public ListenerDispatcher(EventTransport client) {
    this.client = client;
  }
  
  @Override
  public final void onEvent(Request request, HttpResult response) {
      for (EventListener listener : (ArrayList<EventListener>) client.listeners) {
          listener.onEvent(request, response);
      }
  }
}
