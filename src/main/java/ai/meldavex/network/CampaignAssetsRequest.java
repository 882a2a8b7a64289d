/*
 * Downloads the assets of one campaign with a GET to /api/campaign/ followed by the message id,
 * using Type.DOWNLOAD. Screen density and language travel in the query string. notifyResult hands
 * the callback the response's file, or null without a response, together with the error
 * description.
 */
package ai.meldavex.network;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CampaignAssetsRequest extends Request {
	private final String messageId;
	private final int screenDensity;
	private final String language;
	private final Function2 callback;

	public CampaignAssetsRequest(String messageId, String domain, String protocol, int screenDensity, String language, boolean skipPrefix, Function2 callback) {
		// The host gets the "inapp." prefix unless skipPrefix is true.
		super(Method.GET, "/api/campaign/" + messageId, Type.DOWNLOAD, skipPrefix ? domain : "inapp." + domain, protocol);

		Intrinsics.checkNotNullParameter(messageId, "messageId");
		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(language, "language");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.messageId = messageId;
		this.screenDensity = screenDensity;
		this.language = language;
		this.callback = callback;
	}

	public CampaignAssetsRequest(String messageId, String domain, String protocol, int screenDensity, String language, boolean skipPrefix, Function2 callback, int mask, DefaultConstructorMarker markers) {
		// Mask bit 32 forces skipPrefix to false.
		this(messageId, domain, protocol, screenDensity, language, (mask & 32) != 0 ? false : skipPrefix, callback);
	}

	public final String getMessageId() {
		return messageId;
	}

	@Override
	public String getQueryString() {
		// Example: density 480 and language "en" give "?dpi=480&lang=en&version=2"; the version is
		// always 2.
		return "?dpi=" + this.screenDensity + "&lang=" + this.language + "&version=" + 2;
	}

	@Override
	public void notifyResult() {
		// A file is passed even when the status code is an error, so the callback has to check the
		// second argument before using the first.
		callback.invoke(getResponse() != null ? getResponse().getFile() : null, getErrorDescription());
	}
}
