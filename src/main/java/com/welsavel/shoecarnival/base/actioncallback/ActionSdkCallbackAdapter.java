/*
 * Adapts SDK request callbacks to any number of ActionCallbacks, passing each one either the
 * SdkResponse on success or an ActionError on failure. Every SDK event runs the same loop: for
 * each callback it calls Navigator.navigate(), then hands Navigator.post a Runnable that calls
 * onFinish with the result. Exceptions thrown while posting are caught per callback and logged, so
 * one failure does not stop the remaining callbacks from being scheduled. Only the message reaches
 * ActionError; response codes and attached exceptions go no further.
 */
package com.welsavel.shoecarnival.base.actioncallback;

import android.util.Log;

import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.model.SdkResponse;
import com.welsavel.shoecarnival.Navigator;

public class ActionSdkCallbackAdapter<R extends SdkResponse> implements SdkRequestCallback<R> {

    static final String TAG = ActionSdkCallbackAdapter.class.getCanonicalName();

    /**
     * Comes straight from the varargs call; an empty array makes every event do nothing.
     */
    ActionCallback[] actionCallbacks;

    public ActionSdkCallbackAdapter(ActionCallback... actionCallbacks) {
        this.actionCallbacks = actionCallbacks;
    }

    @Override
    public void onComplete(final SdkResponse response) {
        // The response is passed on unchanged but typed as Object, so receivers must cast it back.
        for (final ActionCallback actionCallback : this.actionCallbacks) {
            try {
                Navigator.navigate();
                Navigator.post(new Runnable() {
                    @Override
                    public void run() {
                        actionCallback.onFinish(response);
                    }
                });
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public void onError(int responseCode, String responseMessage) {
        // One ActionError is built before the loop and shared by every callback; responseCode is
        // dropped.
        final ActionError actionError = new ActionError(responseMessage);
        for (final ActionCallback actionCallback : this.actionCallbacks) {
            try {
                Navigator.navigate();
                Navigator.post(new Runnable() {
                    @Override
                    public void run() {
                        actionCallback.onFinish(actionError);
                    }
                });
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public void onError(int responseCode, String responseMessage, Exception e) {
        // Delivers the same way as the two-argument onError; e is neither logged nor forwarded.
        final ActionError actionError = new ActionError(responseMessage);
        for (final ActionCallback actionCallback : this.actionCallbacks) {
            try {
                Navigator.navigate();
                Navigator.post(new Runnable() {
                    @Override
                    public void run() {
                        actionCallback.onFinish(actionError);
                    }
                });
            } catch (Exception ex) {
                logException(ex);
            }
        }
    }

    @Override
    public void onFatalError(Exception e) {
        // A non-null exception with no message yields an ActionError whose message is null. A null
        // exception still notifies every callback, using the fixed text "FatalError".
        if (e != null) {
            final ActionError actionError = new ActionError(e.getMessage());
            for (final ActionCallback actionCallback : this.actionCallbacks) {
                try {
                    Navigator.navigate();
                    Navigator.post(new Runnable() {
                        @Override
                        public void run() {
                            actionCallback.onFinish(actionError);
                        }
                    });
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        } else {
            final ActionError actionError = new ActionError("FatalError");
            for (final ActionCallback actionCallback : this.actionCallbacks) {
                try {
                    Navigator.navigate();
                    Navigator.post(new Runnable() {
                        @Override
                        public void run() {
                            actionCallback.onFinish(actionError);
                        }
                    });
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }
    }

    /**
     * Logs the stack trace when a message exists; otherwise logs only a fixed line under TAG.
     */
    private void logException(Exception e) {
        if (e != null && e.getMessage() != null) {
            Log.e(TAG, e.getMessage(), e);
        } else {
            Log.e(TAG, "FATAL ERROR");
        }
    }
}
