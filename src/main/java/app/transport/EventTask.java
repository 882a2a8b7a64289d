/*
 * Runnable that hands its Request and the EventConfig it was queued from to the static
 * EventConfig.dispatch. EventTransport.submit creates it with index 0, and every index value
 * reaches the same dispatch call.
 */
package app.transport;

import app.core.EventConfig;
import app.requests.Request;

public final
class EventTask implements Runnable {
  public final Request event;
  
  public final EventConfig sender;
  
  public final int index;
  
  public EventTask(EventConfig sender, Request request, int index) {
    this.index = index;
    this.sender = sender;
    this.event = request;
  }
  
  @Override
  public final void run() {
    int mode = this.index;
    Request request = this.event;
    EventConfig config = this.sender;
    switch (mode) {
      default:
        EventConfig.dispatch(config, request);
        break;
      case 0:
        EventConfig.dispatch(config, request);
        break;
    } 
  }
}
