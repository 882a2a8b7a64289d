/*
 * Fetches the campaign list with a GET to /api/campaigns and decodes each entry into a Campaign
 * with kotlinx.serialization. An error description from Request takes precedence over any body.
 * Otherwise the response text is parsed as a JSON array, and each element is read with getString
 * and decoded on its own. Elements that fail are logged through the optional logger and skipped,
 * so the callback can get a shorter list instead of an error.
 */
package ai.meldavex.network;

import ai.meldavex.campaign.Campaign;
import ai.meldavex.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.json.Json;

import org.json.JSONArray;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

public final class CampaignsRequest extends Request {
	private final int screenDensity;
	private final String language;
	private final Function2 callback;
	private final Logger logger;

	public CampaignsRequest(String domain, String protocol, int screenDensity, String language, boolean skipPrefix, Function2 callback, Logger logger) {
		super(Method.GET, "/api/campaigns", Type.PROTOCOL, skipPrefix ? domain : "inapp." + domain, protocol);

		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(language, "language");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.screenDensity = screenDensity;
		this.language = language;
		this.callback = callback;
		this.logger = logger;
	}

	public CampaignsRequest(String domain, String protocol, int screenDensity, String language, boolean skipPrefix, Function2 callback, Logger logger, int mask, DefaultConstructorMarker markers) {
		// Mask bit 16 forces skipPrefix to false. Mask bit 64 drops the logger, which silences the
		// per-campaign decode errors.
		this(domain, protocol, screenDensity, language, (mask & 16) != 0 ? false : skipPrefix, callback, (mask & 64) != 0 ? null : logger);
	}

	@Override
	public String getQueryString() {
		return "?dpi=" + this.screenDensity + "&lang=" + this.language + "&version=" + 2;
	}

	@Override
	public void notifyResult() {
		String error = getErrorDescription();

		if (error != null) {
			this.callback.invoke(null, error);
			return;
		}

		// A missing response or body is reported as its own error, not as an empty list.
		String responseString = getResponse() != null ? getResponse().getString() : null;

		if (responseString == null) {
			this.callback.invoke(null, "can't find campaign list in server response");
			return;
		}

		// The outer catch only sees a body that is not a JSON array. Failures inside one element
		// are caught by the inner block and never stop the loop.
		try {
			JSONArray jsonArray = new JSONArray(responseString);

			List<Object> campaigns = new ArrayList<>();

			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				try {
					Json json = Json.Default;
					String jsonString = jsonArray.getString(i);
					Intrinsics.checkNotNullExpressionValue(jsonString, "jsonArray.getString(i)");
					campaigns.add(json.decodeFromString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(Campaign.class)), jsonString));
				} catch (Throwable throwable) {
					Logger logger = this.logger;
					if (logger != null) {
						logger.e("Campaign #" + i + " is invalid", throwable);
					}
				}
			}

			this.callback.invoke(campaigns, null);
		} catch (Exception exception) {
			this.callback.invoke(null, "unable to parse server response, " + exception.getMessage());
		}
	}
}
