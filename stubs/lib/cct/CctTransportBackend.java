package cct;

import com.google.firebase.encoders.DataEncoder;

/**
 * Stand-in for transport-backend-cct's CctTransportBackend internals (the class is package-private,
 * its read timeout and data encoder private): the read timeout and the encoder of the request body.
 * Only the copy of its request step (doSend) in app/webview/CompositeHandler kind 8 reads them.
 */
public class CctTransportBackend {
    public int readTimeout;
    public DataEncoder encoder;
}
