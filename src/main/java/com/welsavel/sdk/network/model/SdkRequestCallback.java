package com.welsavel.sdk.network.model;

/**
 * The older callback form of the SDK's requests: the inflated response, an error with the HTTP
 * status (or 0 when no answer came), or a fatal error when the request could not be made.
 */
public interface SdkRequestCallback<T extends SdkResponse> {
    void onComplete(T response);

    void onError(int errorCode, String message);

    /**
     * Used when an answer came but could not be processed; e is the cause, and errorCode is the
     * answer's status.
     */
    void onError(int errorCode, String message, Exception e);

    void onFatalError(Exception e);
}
