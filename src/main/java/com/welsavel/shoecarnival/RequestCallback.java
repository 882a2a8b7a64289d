/*
 * Turns SDK request callbacks into observer notifications, passing each observer the action value
 * given at construction. onComplete extracts a body according to the response's runtime type and
 * hands it to every observer's onPass. Unrecognized responses and all error paths end in the
 * three-argument onError, which builds an ErrorResponse for each observer's onFail and then logs.
 * Only observers present when a callback fires are notified.
 */
package com.welsavel.shoecarnival;

import android.util.Log;

import com.welsavel.sdk.ecommerce.network.HasBody;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.model.SdkResponse;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;
import com.welsavel.sdk.network.response.SdkJsonObjectResponse;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;

import java.util.ArrayList;
import java.util.List;

public class RequestCallback<A, R> implements SdkRequestCallback {


    static final String TAG = RequestCallback.class.getCanonicalName();

    final ArrayList<Observer> observers = new ArrayList<>();

    final A action;

    public RequestCallback(A action) {
        this.action = action;
    }

    public RequestCallback(A action, Observer observer) {
        this.action = action;
        observers.add(observer);
    }

    public RequestCallback(A action, List<Observer> observers) {
        this.action = action;
        this.observers.addAll(observers);
    }

    public int addObserver(Observer observer) {
        observers.add(observer);
        // indexOf finds the first occurrence, so adding the same observer twice returns the index
        // of its earlier entry.
        return observers.indexOf(observer);
    }

    @Override
    public void onComplete(SdkResponse response) {

        Log.e(TAG, response.getClass().toString());

        Object body;

        // Checks run in this order, so a response that is both HasBody and SdkJsonObjectResponse
        // yields getBody(); a Gson response is passed on whole as its own body.
        if (response instanceof HasBody) {
            body = ((HasBody) response).getBody();
        } else if (response instanceof SdkJsonObjectResponse) {
            body = ((SdkJsonObjectResponse) response).getResponseBody();
        } else if (response instanceof SdkAbsGsonResponse) {
            body = response;
        } else {
            // The return keeps observers from getting onPass as well as onFail for an unusable
            // response.
            onError(ResponseProtocol.StatusCode.UNKNOWN_ERROR.getCode(), "Could not process response.");
            return;
        }

        for (Observer ob : observers) {
            ob.onPass(action, body);
        }
    }

    @Override
    public void onError(int responseCode, String responseMessage) {
        onError(responseCode, responseMessage, null);
    }

    @Override
    public void onError(int responseCode, String responseMessage, Exception e) {
        String mes = responseMessage;
        if (e != null) {
            // For example, message "Timeout" with exception message "read timed out" becomes
            // "Timeout(read timed out)".
            mes = String.format("%s(%s)", mes, e.getMessage());
        }

        for (Observer ob : observers) {
            // Each observer receives its own ErrorResponse instance.
            ob.onFail(action, new ErrorResponse(responseCode, mes));
        }
        if (e != null) {
            Log.e(TAG, mes, e);
        } else {
            Log.e(TAG, mes);
        }
    }

    @Override
    public void onFatalError(Exception ex) {
        onError(ResponseProtocol.StatusCode.UNKNOWN_ERROR.getCode(), "Request failed.", ex);
    }

    /**
     * Keeps the raw int code and maps it to a StatusCode on every getCode call.
     */
    public static class ErrorResponse implements ResponseProtocol {
        final int code;
        final String message;

        public ErrorResponse(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public StatusCode getCode() {
            return StatusCode.getStatusFromCode(code);
        }

        @Override
        public String getMessage() {
            // A null message is reported as an empty string.
            return message == null ? "" : message;
        }

        @Override
        public Object getBody() {
            return null;
        }
    }

    public interface Observer<A, R> {
        public void onPass(A action, R response);
        public void onFail(A action, ResponseProtocol response);
    }

}
