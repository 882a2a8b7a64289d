package ai.meldavex.network;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfigurationRequest extends Request {
	private final Function2<? super JSONObject, ? super String, Unit> callback;

	public ConfigurationRequest(String domain, String protocol, Function2<? super JSONObject, ? super String, Unit> callback) {
		// The domain is used as given, with no subdomain prefix.
		super(Method.POST, "/api/configuration", Type.PROTOCOL, domain, protocol);

		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.callback = callback;
	}

	@Override
	public void notifyResult() {
		try {
			// The JSON is passed even on an error status if a body exists; a body that is not a
			// JSON object is passed as null together with the error description.
			JSONObject json = null;
			if (getResponse() != null && getResponse().getString() != null) {
				try {
					json = new JSONObject(getResponse().getString());
				} catch (JSONException ignored) {
					json = null;
				}
			}
			this.callback.invoke(
				json,
				getErrorDescription()
			);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
