/*
 * Reuses the size-capped event batching of EventRequest but targets /api/campaignEvents by
 * overriding getPath, which Request.getUrl reads when it builds the URL.
 */
package ai.meldavex.network;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CampaignEventRequest extends EventRequest {
	private final String path;

	/**
	 * The superclass still hands "/api/events" to Request; only the getPath override changes where
	 * the request goes.
	 */
	public CampaignEventRequest(String domain, String protocol, boolean skipPrefix, int maxSize, Function2 callback) {
		super(domain, protocol, skipPrefix, maxSize, callback);

		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.path = "/api/campaignEvents";
	}

	/**
	 * Mask bits 4 and 8 set skipPrefix to false and maxSize to 51200, as in EventRequest.
	 */
	public CampaignEventRequest(String domain, String protocol, boolean skipPrefix, int maxSize, Function2 callback, int mask, DefaultConstructorMarker markers) {
		this(domain, protocol, (mask & 4) != 0 ? false : skipPrefix, (mask & 8) != 0 ? 51200 : maxSize, callback);
	}

	public String getPath() {
		return this.path;
	}
}
