/*
 * Posts a device snapshot to /api/deviceInfo and reports only success or failure. getBody copies
 * the DeviceInfo fields into a JSON object and writes booleans as 1 or 0. It leaves out
 * notification state, push token, push type and user id when they are null. notifyResult turns the
 * base-class error description into a true or false flag for the callback.
 */
package ai.meldavex.network;

import ai.meldavex.device.DeviceInfo;
import ai.meldavex.device.PushType;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceInfoRequest extends Request {
	private final DeviceInfo deviceInfo;
	private final Function2 callback;

	public DeviceInfoRequest(String domain, String protocol, DeviceInfo deviceInfo, boolean skipPrefix, Function2 callback) {
		// The host gets the "valet-data." prefix unless skipPrefix is true, as for the event and
		// attribute batches.
		super(Method.POST, "/api/deviceInfo", Type.PROTOCOL, skipPrefix ? domain : "valet-data." + domain, protocol);

		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.deviceInfo = deviceInfo;
		this.callback = callback;
	}

	public DeviceInfoRequest(String domain, String protocol, DeviceInfo deviceInfo, boolean skipPrefix, Function2 callback, int mask, DefaultConstructorMarker markers) {
		// Mask bit 8 forces skipPrefix to false.
		this(domain, protocol, deviceInfo, (mask & 8) != 0 ? false : skipPrefix, callback);
	}

	@Override
	public JSONObject getBody() {
		try {
			JSONObject body = new JSONObject();

			body.put("type", this.deviceInfo.getType());
			body.put("manufacturer", this.deviceInfo.getManufacturer());
			body.put("model", this.deviceInfo.getModel());
			// Booleans are sent as integers, so true becomes 1 and false becomes 0.
			body.put("analyticsEnabled", this.deviceInfo.getAnalyticsEnabled() ? 1 : 0);

			// A null notification state leaves the key out entirely instead of sending 0.
			Boolean notifications = this.deviceInfo.getNotificationsEnabled();

			if (notifications != null) {
				body.put("notificationsEnabled", notifications ? 1 : 0);
			}

			String token = this.deviceInfo.getPushToken();

			if (token != null) {
				body.put("pushToken", token);
			}

			PushType pushType = this.deviceInfo.getPushType();

			if (pushType != null) {
				body.put("pushType", pushType.getValue());
			}

			body.put("osVersion", this.deviceInfo.getOsVersion());
			body.put("lang", this.deviceInfo.getLanguage());
			// Integer division by 1000 truncates toward zero, so 3600000 becomes 3600 and -1800500
			// becomes -1800.
			body.put("timeZone", this.deviceInfo.getTimeZone() / 1000);
			body.put("timeZoneName", this.deviceInfo.getTimeZoneId());

			String userId = this.deviceInfo.getUserId();

			if (userId != null) {
				body.put("userId", userId);
			}

			body.put("trackingAllowed", this.deviceInfo.getTrackingAllowed() ? 1 : 0);

			return body;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	@Override
	public void notifyResult() {
		String error = getErrorDescription();
		if (error != null) {
			// Success depends only on getErrorDescription, so any 2xx code gives true and the
			// response body is not read.
			callback.invoke(false, error);
		} else {
			callback.invoke(true, null);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
