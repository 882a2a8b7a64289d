/*
 * Batches attributes into a POST to /api/attributes under a byte budget. Callers add attributes
 * one by one until add returns false. The running UTF-8 size of each attribute's JSON is kept in
 * the size field inherited from Request. getBody serializes the batch under an "attributes" key,
 * and isValid refuses an empty batch. notifyResult reports either the batch or an empty list,
 * together with the base class's status-code message.
 */
package ai.meldavex.network;

import ai.meldavex.attribute.Attribute;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AttributeRequest extends Request {
	private final int maxSize;
	private final Function2 callback;
	private final List<Attribute> attributes = new ArrayList<>();

	/**
	 * Unless skipPrefix is true, the host gets the "valet-data." prefix, so "example.com" becomes
	 * "valet-data.example.com".
	 */
	public AttributeRequest(String domain, String protocol, boolean skipPrefix, int maxSize, Function2 callback) {
		super(Method.POST, "/api/attributes", Type.PROTOCOL, skipPrefix ? domain : "valet-data." + domain, protocol);

		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.maxSize = maxSize;

		this.callback = callback;
	}

	/**
	 * Mask bit 4 forces skipPrefix to false and mask bit 8 replaces maxSize with 51200.
	 */
	public AttributeRequest(String domain, String protocol, boolean skipPrefix, int maxSize, Function2 callback, int mask, DefaultConstructorMarker markers) {
		this(domain, protocol, (mask & 4) != 0 ? false : skipPrefix, (mask & 8) != 0 ? 51200 : maxSize, callback);
	}

	public final boolean add(Attribute attribute) {
		Intrinsics.checkNotNullParameter(attribute, "attribute");

		String attributeString = attribute.toJSON().toString();
		Intrinsics.checkNotNullExpressionValue(attributeString, "attribute.toJSON().toString()");
		// Size is counted in UTF-8 bytes of the serialized JSON, not in characters, so a non-ASCII
		// character adds more than one. Only the attributes themselves are counted, not the
		// enclosing array and key.
		int attributeSize = attributeString.getBytes(Charsets.UTF_8).length;

		// Example: with maxSize 51200 and size 51000, a 300-byte attribute gives 51300, which is
		// over the cap, so it is refused and nothing changes. A total exactly equal to maxSize is
		// accepted.
		if (getSize() + attributeSize > this.maxSize) {
			return false;
		}

		setSize(getSize() + attributeSize);
		attributes.add(attribute);

		return true;
	}

	@Override
	public JSONObject getBody() {
		try {
			JSONObject object = new JSONObject();
			JSONArray array = new JSONArray();

			for (Attribute attribute : this.attributes) {
				array.put(attribute.toJSON());
			}

			object.put("attributes", array);

			return object;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public boolean isValid() {
		return !attributes.isEmpty();
	}

	public void notifyResult() {
		String error = getErrorDescription();
		if (error != null) {
			// On failure the callback gets an empty list rather than the unsent attributes.
			callback.invoke(CollectionsKt.emptyList(), error);
		} else {
			callback.invoke(attributes, null);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
