/*
 * Base for the API requests here: each subclass fixes the method, path, type, host and protocol,
 * and may override getBody, getQueryString, getPath and isValid. send passes the request to a
 * RequestSender and stores the Response it returns; setResponse can store one directly.
 * getErrorDescription and getRequestAllowedFrom both read that stored response, so send or
 * setResponse has to run before notifyResult for a result to be reported. The size field is a byte
 * counter that the batching subclasses keep through setSize.
 */
package ai.meldavex.network;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public abstract class Request {
	/**
	 * @property POST - A POST method request.
	 * @property GET - A GET method request.
	 */
	public enum Method {
		POST,
		GET
	}

	public enum Type {
		PROTOCOL,
		DOWNLOAD
	}

	private final Method method;
	private final String path;
	private final Type type;
	private final String domain;
	private final String protocol;
	private Response response;
	/**
	 * Byte total kept by the batching subclasses; it stays zero until setSize is called.
	 */
	private int size;

	public Request(Method method, String path, Type type, String domain, String protocol) {
		Intrinsics.checkNotNullParameter(method, "method");
		Intrinsics.checkNotNullParameter(path, "path");
		Intrinsics.checkNotNullParameter(type, "type");
		Intrinsics.checkNotNullParameter(domain, "domain");
		Intrinsics.checkNotNullParameter(protocol, "protocol");

		this.method = method;
		this.path = path;
		this.type = type;
		this.domain = domain;
		this.protocol = protocol;
	}

	/**
	 * Defaults to null; the POST subclasses override it.
	 */
	public JSONObject getBody() {
		return null;
	}

	public final String getDomain() {
		return this.domain;
	}

	/**
	 * No response gives "no server response", and a code from 200 through 299 gives null, meaning
	 * success. Codes 400, 401, 403, 404, 410 and 429 each get their own message. Any other code,
	 * including 3xx and 5xx, falls through to "internal server error".
	 */
	public final String getErrorDescription() {
		String error;

		if (this.response == null) {
			error = "no server response";
		} else {
			Integer code = this.response != null ? this.response.getCode() : null;

			// success codes are 200 until (excluding) 300
			error = code != null && RangesKt.until(200, 300).contains(code) ?
				null :
				(code != null && code == 401) ?
					"missing authorization header" :
					(code != null && code == 403) ?
						"either apiKey or applicationId doesn't match an existing app on the Acme platform" :
						(code != null && code == 404) ?
							"not found" :
							(code != null && code == 429) ?
								"over quota" :
								(code != null && code == 410) ?
									"apiKey is revoked" :
									(code != null && code == 400) ?
										"bad request" :
										"internal server error";
		}
		return error;
	}

	public final Method getMethod() {
		return this.method;
	}

	public String getPath() {
		return this.path;
	}

	public final String getProtocol() {
		return this.protocol;
	}

	public String getQueryString() {
		return null;
	}

	/**
	 * Gives the earliest time to retry, or null when no wait applies. 401 and 410 add
	 * 31536000000000 ms, which is 1000 years of 365 days; 403 adds 4 hours and 429 adds 24 hours.
	 * The time counts from when this method is called, not from when the response arrived.
	 * Example: a 429 read at noon allows a retry at noon the next day.
	 */
	public final Date getRequestAllowedFrom() {
		Date allowedFrom;

		if (this.response == null) {
			allowedFrom = null;
		} else if ((this.response != null ? this.response.getCode() : null) == null || (this.response != null ? this.response.getCode() : null) != 401 && (this.response != null ? this.response.getCode() : null) != 410) {
			if ((this.response != null ? this.response.getCode() : null) == null || (this.response != null ? this.response.getCode() : null) != 403) {
				if ((this.response != null ? this.response.getCode() : null) == null || (this.response != null ? this.response.getCode() : null) != 429) {
					allowedFrom = null;
				} else {
					long date = new Date().getTime();

					allowedFrom = new Date(date + 86400000L);
				}
			} else {
				long date = new Date().getTime();

				allowedFrom = new Date(date + 14400000L);
			}
		} else {
			long date = new Date().getTime();

			allowedFrom = new Date(date + 31536000000000L);
		}

		return allowedFrom;
	}

	public final Response getResponse() {
		return this.response;
	}

	public final int getSize() {
		return this.size;
	}

	public final Type getType() {
		return this.type;
	}

	public boolean isValid() {
		return true;
	}

	public final URL getUrl() {
		try {
			String string = this.protocol + "://" + this.domain + this.getPath();
			String query = this.getQueryString();
			if (query != null) {
				string = string + query;
			}
			return new URL(string);
		} catch (Throwable throwable) {
			// A malformed URL is rethrown unchecked as MalformedURLException.
			throw sneakyThrow(throwable);
		}
	}

	public abstract void notifyResult();

	public final void send(RequestSender sender) {
		Intrinsics.checkNotNullParameter(sender, "sender");
		// Overwrites any earlier response, so the error text and the retry time reflect only the
		// latest attempt.
		this.response = sender.send(this);
	}

	public final void setResponse(Response response) {
		this.response = response;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
