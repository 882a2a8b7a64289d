/*
 * Collects events into a size-capped batch and posts them to /api/events. add measures each
 * event's serialized JSON in UTF-8 bytes against maxSize and keeps the running total in the
 * inherited size field. getBody rebuilds the JSON under an "events" key from the stored events,
 * and isValid keeps an empty batch from being sendable. notifyResult returns the batch on success,
 * or an empty list with the error. The class is left open so CampaignEventRequest can change its
 * path through getPath.
 */
package ai.meldavex.network;

import ai.meldavex.event.Event;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.text.Charsets;

public class EventRequest extends Request {
	private final int maxSize;
	private final Function2 callback;
	private final List<Event> events = new ArrayList<>();

	public EventRequest(String domain, String protocol, boolean skipPrefix, int maxSize, Function2 callback) {
		super(Method.POST, "/api/events", Type.PROTOCOL, skipPrefix ? domain : "valet-data." + domain, protocol);

		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.maxSize = maxSize;
		this.callback = callback;
	}

	public EventRequest(String domain, String protocol, boolean skipPrefix, int maxSize, Function2 callback, int mask, DefaultConstructorMarker markers) {
		// Mask bit 4 forces skipPrefix to false, and mask bit 8 sets maxSize to 51200.
		this(domain, protocol, (mask & 4) != 0 ? false : skipPrefix, (mask & 8) != 0 ? 51200 : maxSize, callback);
	}

	public final boolean add(Event event) {
		Intrinsics.checkNotNullParameter(event, "event");

		String eventString = event.toJSON().toString();
		Intrinsics.checkNotNullExpressionValue(eventString, "event.toJSON().toString()");
		int eventSize = eventString.getBytes(Charsets.UTF_8).length;

		// A refused event leaves size and the list unchanged, so it can go into another request.
		// Example: with maxSize 100 and size 60, a 50-byte event gives 110, which is over 100, so
		// add returns false. An event larger than maxSize is refused even by an empty request.
		if (getSize() + eventSize > this.maxSize) {
			return false;
		}

		setSize(getSize() + eventSize);

		events.add(event);

		return true;
	}

	@Override
	public JSONObject getBody() {
		try {
			JSONObject body = new JSONObject();
			JSONArray array = new JSONArray();

			for (Event event : this.events) {
				array.put(event.toJSON());
			}

			body.put("events", array);

			return body;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	@Override
	public boolean isValid() {
		// Unlike the base class, which always reports valid, this refuses an empty batch.
		return !events.isEmpty();
	}

	@Override
	public void notifyResult() {
		String error = getErrorDescription();

		if (error != null) {
			// The callback gets the events only on success; on error it gets an empty list, not
			// the unsent events.
			this.callback.invoke(CollectionsKt.emptyList(), error);
		} else {
			this.callback.invoke(events, null);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
