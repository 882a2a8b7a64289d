/*
 * Turns analytics events into HTTP requests and queues them on a worker pool. enrichJson adds
 * identity and timing fields to an event's JSON and refreshes the shared config field. postEvent
 * optionally packs the JSON through encryptPayload, then builds a GET or POST request according to
 * config flags. It attaches the default headers and passes the request to submit, which schedules
 * an EventTask. Responses return through the ListenerDispatcher, which forwards them to the
 * listeners list.
 */
package app.transport;

import android.net.Uri;

import app.analytics.AnalyticsConfig;
import app.analytics.ConfigKey;
import app.core.EventConfig;
import app.requests.GetRequest;
import app.requests.PostRequest;
import app.requests.Request;
import app.telemetry.EventClient;
import app.types.HttpMethod;
import app.util.AppInfoUtils;
import app.core2.LzwCompressor;

import model.BaseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final
class EventTransport implements tracking.Reporter {
  public static String  userAgentPrefix = "";
  public static String  sdkName         = "";
  /** Set by EventClient.initialize from the config's BASE_API_URL and ERROR_REPORTING_API_URL. */
  public static String baseApiUrl;
  public static String errorReportingApiUrl;
  public AnalyticsConfig    config;
  public final ListenerDispatcher dispatcher;
  public final EventConfig executor;
  public final ArrayList validators;
  public final ArrayList listeners;
  public HashMap headers;

  public EventTransport() {
    executor = new EventConfig(11);
    this.config = null;
    dispatcher = new ListenerDispatcher(this);
    this.validators = new ArrayList();
    this.listeners = new ArrayList();
    HashMap<String, String> defaultHeaders = new HashMap();
    // Without a config from EventClient the header map stays empty, and postEvent returns false
    // until enrichJson stores a non-null config.
    this.config = EventClient.instance.getConfig();
    if (this.config != null) {
      defaultHeaders.put("User-agent", this.config.deviceId);
      defaultHeaders.put("x-forter-siteid", this.config.apiKey);
      // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale is.
      defaultHeaders.put("x-forter-nativeapp", String.format(Locale.ENGLISH, "%s(%d)",
            "2.1.2", 58));
    }
    this.headers = defaultHeaders;
    this.validators.add(new EventValidator());
    this.listeners.add(new NoopEventListener());
  }

  /**
   * Lower-cases the method name from HttpMethod.fromCode with Locale.ROOT, so rules such as
   * Turkish dotless i cannot alter it. For example, a prefix of sdk and a name of POST give
   * sdk/post.
   */
  public static String platformUserAgent(int code) {
    String operation = HttpMethod.fromCode(code);
    operation = operation.toLowerCase(Locale.ROOT);
    return userAgentPrefix + "/" + operation;
  }
  
  // Falls back to the plain payload if encryption fails
  public final JSONObject encryptPayload(JSONObject data) {
     try {
       JSONObject obj = new JSONObject();
       String encrypted = LzwCompressor.compress(data.toString());
       obj.put("data", encrypted);
       obj.put("type", "enc");
       // The signed text is the API key followed by the decimal length of the compressed data. For
       // example, key abc and length 120 sign abc120, so the payload content itself is not signed.
       String signature = AppInfoUtils.sign(this.config.apiKey + encrypted.length());
       obj.put("signature", signature);
       Object uid = config.appSecret;
       // JSONObject.NULL keeps the mobileUID key present as a JSON null, because put with a Java
       // null would remove the key.
       obj.put("mobileUID", (uid == null) ? JSONObject.NULL : uid);
    return obj;
     } catch (Exception ex) {
       return data;
     }
  }
 

  public final void submit(Request request) {

      try {
          for (EventValidator validator : (ArrayList<EventValidator>)this.validators) {
              if (validator != null) {
                  String url = request.url;
                  String.valueOf(request.headers);
                  String urlTruncated = url.length() > 250 ? url.substring(0, 250) : url;
                  String bodyTruncated = null;
                  if (request instanceof PostRequest) {
                      String body = ((PostRequest)request).body;
                      bodyTruncated = body.length() > 250 ? body.substring(0, 250) : body;
                  }
              }
          }
      } catch (Exception e) {
          e.getMessage();
      }

      // The pending counter is raised before the EventTask is queued with index 0. Any exception
      // here, such as a rejected submission, is swallowed, so callers of submit never see it.
      EventConfig executor = this.executor;
      try {
          ((AtomicInteger)executor.pendingCount).incrementAndGet();
          ((ScheduledExecutorService)executor.pool).submit(new EventTask(executor, request, 0));
      } catch (Exception e) {
      }
  }
  
  /**
   * Adds mobileUID from the app secret, accountID from the install id, the event's own timestamp,
   * and sentTS as current epoch milliseconds, all timestamps as decimal strings. A JSONException
   * keeps the fields added before it, and the object is returned either way.
   */
  public final JSONObject enrichJson(BaseEvent event) {
    JSONObject object = event.toJSON();
    try {
      this.config = EventClient.instance.getConfig();
      Object value = (this.config == null) ? null : this.config.appSecret;
      object.put("mobileUID", (value == null) ? JSONObject.NULL : value);
      value = (this.config == null) ? null : this.config.installId;
      object.put("accountID", (value == null) ? JSONObject.NULL : value);
      object.put("timestamp", Long.toString(event.getTimestamp()));
      object.put("sentTS", Long.toString(System.currentTimeMillis()));
    } catch (JSONException jSONException) {}
    return object;
  }

  /**
   * Returns false only when building the request throws, for example while config is null. Because
   * submit swallows its own errors, true means the request was handed off, not that it was
   * delivered.
   */
  public final boolean postEvent(String url, JSONObject object) {
      try {
          // Packing happens before the GET or POST choice, so a forced GET carries the envelope's
          // data, type, signature and mobileUID as query parameters.
          if (config.settings.getBoolean(ConfigKey.COMPRESS_EVENTS)) {
              object = encryptPayload(object);
          }
            Request request;
          if (config.settings.getBoolean(ConfigKey.FORCE_GET_REQUESTS)) {
              // Payload fields go into the query string
              try {
                  // url is reassigned only after every parameter is appended, so any failure
                  // leaves the original address and the GET is sent without the payload.
                  Uri.Builder builder = Uri.parse(url).buildUpon();
                  Iterator<String> keys = object.keys();
                  while (keys.hasNext()) {
                      String key = keys.next();
                      builder.appendQueryParameter(key, object.getString(key));
                  }
                  url = builder.build().toString();
              } catch (Exception ee) {}

              request = new GetRequest(url, this.dispatcher);
          } else {
              request = new PostRequest(url, object, this.dispatcher);
          }

          // Every request shares this same map object. When the map is null, request.headers is
          // left untouched.
          HashMap headers = this.headers;
          if (headers != null) {
              request.headers = headers;
          }
          submit(request);

      } catch (Exception ex) {
          return false;
      }
      return true;
  }
}
