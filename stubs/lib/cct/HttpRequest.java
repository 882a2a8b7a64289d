package cct;

import java.net.URL;

/**
 * Stand-in for transport-backend-cct's CctTransportBackend.HttpRequest (package-private): the
 * address, the request body and the API key (null for none) of one upload.
 */
public class HttpRequest {
    public URL url;
    public Object body;
    public String apiKey;
}
