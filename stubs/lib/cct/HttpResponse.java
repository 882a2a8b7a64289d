package cct;

import java.net.URL;

/**
 * Stand-in for transport-backend-cct's CctTransportBackend.HttpResponse (package-private): the
 * status code, the redirect address (null for none) and the wait before the next request.
 */
public class HttpResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
