/*
 * Builds SDK callback adapters that forward results to a BaseCallback, a group of them, an
 * SdkRequestCallback or an ActionCallback. Each build records the new adapter and the wrapped
 * callbacks in two static lists shared by all builds. Each adapter removes itself and its wrapped
 * callbacks from those lists as soon as any completion or error method runs, and only then
 * forwards the result. The lists therefore hold references to every pending callback until the SDK
 * reports back.
 */
package com.welsavel.shoecarnival.base.data;

import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.model.SdkResponse;
import com.welsavel.shoecarnival.base.actioncallback.ActionCallback;
import com.welsavel.shoecarnival.base.actioncallback.ActionError;

import java.util.ArrayList;
import java.util.List;

//Wrapper callback adapters for ActionCallback, BaseCallback and SdkRequestCallback.
//Each adapter simply wraps the old callback and invokes the correct callback type.
public class SdkCallbackLegacyAdapterFactory {

    /**
     * Adapters whose result has not arrived yet; an adapter removes its own entry on its first
     * completion or error.
     */
    private static List<SdkRequestCallback> adaptedCallbacks = new ArrayList<>();

    /**
     * Wrapped callbacks, one entry per build call or per array element; a callback passed to
     * several builds appears several times, and each removal drops a single occurrence.
     */
    private static List<Object> originalCallbacks = new ArrayList<>();

    //Very specific build for BaseCallback
    public static SdkCallbackLegacyAdapter build(final BaseCallback baseCallback) {
        final SdkCallbackLegacyAdapter sdkCallbackLegacyAdapter = new SdkCallbackLegacyAdapter() {

            @Override
            public void onError(int code, String message, Exception ex) {
                // Bookkeeping comes before forwarding, so the lists are already updated when the
                // wrapped callback runs.
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(baseCallback);
                // Code, message and exception pass through unchanged.
                baseCallback.onError(code, message, ex);
            }

            @Override
            public void onComplete(Object resp) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(baseCallback);
                baseCallback.onComplete(resp);
            }

            @Override
            public void onComplete(SdkResponse response) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(baseCallback);
                baseCallback.onComplete(response);
            }
        };

        adaptedCallbacks.add(sdkCallbackLegacyAdapter);
        originalCallbacks.add(baseCallback);

        return sdkCallbackLegacyAdapter;
    }

    /**
     * Fans one result out to every callback in the array, in array order; with an empty array
     * nothing is notified and only the adapter's own entry is removed.
     */
    public static SdkCallbackLegacyAdapter build(final BaseCallback... baseCallbacks) {
        final SdkCallbackLegacyAdapter sdkCallbackLegacyAdapter = new SdkCallbackLegacyAdapter() {

            @Override
            public void onError(int code, String message, Exception ex) {
                adaptedCallbacks.remove(this);
                // Each callback is removed just before it is notified, so if one throws, the later
                // ones stay in originalCallbacks and are not called.
                for (BaseCallback baseCallback : baseCallbacks) {
                    originalCallbacks.remove(baseCallback);
                    baseCallback.onError(code, message, ex);
                }
            }

            @Override
            public void onComplete(Object resp) {
                adaptedCallbacks.remove(this);
                for (BaseCallback baseCallback : baseCallbacks) {
                    originalCallbacks.remove(baseCallback);
                    baseCallback.onComplete(resp);
                }
            }

            @Override
            public void onComplete(SdkResponse response) {
                adaptedCallbacks.remove(this);
                for (BaseCallback baseCallback : baseCallbacks) {
                    originalCallbacks.remove(baseCallback);
                    baseCallback.onComplete(response);
                }
            }
        };

        adaptedCallbacks.add(sdkCallbackLegacyAdapter);
        for (BaseCallback baseCallback : baseCallbacks) {
            originalCallbacks.add(baseCallback);
        }

        return sdkCallbackLegacyAdapter;
    }

    /**
     * Forwards to a single SdkRequestCallback, narrowing untyped results to SdkResponse.
     */
    public static SdkCallbackLegacyAdapter build(final SdkRequestCallback sdkRequestCallback) {
        final SdkCallbackLegacyAdapter sdkCallbackLegacyAdapter = new SdkCallbackLegacyAdapter() {

            @Override
            public void onError(int code, String message, Exception ex) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(sdkRequestCallback);
                sdkRequestCallback.onError(code, message, ex);
            }

            @Override
            public void onComplete(Object resp) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(sdkRequestCallback);
                // The instanceof check is false for null as well, so a null result and a result of
                // any other type both reach the callback as null.
                if (resp instanceof SdkResponse) {
                    SdkResponse sdkResponse = (SdkResponse) resp;
                    sdkRequestCallback.onComplete(sdkResponse);
                } else {
                    //even if a non SdkResponse is returned, still call onComplete, with null.
                    sdkRequestCallback.onComplete(null);
                }
            }

            @Override
            public void onComplete(SdkResponse response) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(sdkRequestCallback);
                sdkRequestCallback.onComplete(response);
            }

        };

        adaptedCallbacks.add(sdkCallbackLegacyAdapter);
        originalCallbacks.add(sdkRequestCallback);

        return sdkCallbackLegacyAdapter;
    }

    /**
     * Both outcomes end in onFinish, so the ActionCallback tells success from failure by the type
     * of the argument it receives.
     */
    public static SdkCallbackLegacyAdapter build(final ActionCallback actionCallback) {
        final SdkCallbackLegacyAdapter sdkCallbackLegacyAdapter = new SdkCallbackLegacyAdapter() {

            @Override
            public void onError(int code, String message, Exception ex) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(actionCallback);
                // Only the message is passed on; the numeric code and exception are dropped, so a
                // fatal error reaches the callback as an ActionError carrying "Fatal Error".
                actionCallback.onFinish(new ActionError(message));
            }

            @Override
            public void onComplete(Object resp) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(actionCallback);
                actionCallback.onFinish(resp);
            }

            @Override
            public void onComplete(SdkResponse response) {
                adaptedCallbacks.remove(this);
                originalCallbacks.remove(actionCallback);
                actionCallback.onFinish(response);
            }
        };

        adaptedCallbacks.add(sdkCallbackLegacyAdapter);
        originalCallbacks.add(actionCallback);

        return sdkCallbackLegacyAdapter;
    }
}
