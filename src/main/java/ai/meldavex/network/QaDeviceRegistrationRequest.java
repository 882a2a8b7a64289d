/*
 * Registers a QA device with a POST to /api/registerQaDevice, using the domain exactly as given
 * with no host prefix. The body always carries the name and adds model and token only when they
 * are non-null. notifyResult passes the raw HTTP status code, or null without a response,
 * alongside the error description.
 */
package ai.meldavex.network;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QaDeviceRegistrationRequest extends Request {
	private final String name;
	private final String model;
	private final String token;
	private final Function2 callback;

	public QaDeviceRegistrationRequest(String domain, String protocol, String name, String model, String token, Function2 callback) {
		super(Method.POST, "/api/registerQaDevice", Type.PROTOCOL, domain, protocol);

		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.name = name;
		this.model = model;
		this.token = token;
		this.callback = callback;
	}

	public QaDeviceRegistrationRequest(String domain, String protocol, String name, String model, String token, Function2 callback, int mask, DefaultConstructorMarker markers) {
		// Mask bit 8 drops the model and mask bit 16 drops the token, which leaves those keys out
		// of the body.
		this(domain, protocol, name, (mask & 8) != 0 ? null : model, (mask & 16) != 0 ? null : token, callback);
	}

	@Override
	public JSONObject getBody() {
		try {
			JSONObject object = new JSONObject();
			object.put("name", this.name);
			if (this.model != null) {
				object.put("model", this.model);
			}

			if (this.token != null) {
				object.put("token", this.token);
			}

			return object;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	@Override
	public void notifyResult() {
		// Without a response, the first argument is null and the error is "no server response".
		this.callback.invoke(getResponse() != null ? getResponse().getCode() : null, getErrorDescription());
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
