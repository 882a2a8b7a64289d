/*
 * Turns an SDK network response into a typed CpaResponse with Gson and reports the outcome to an
 * optional Observer. processAndSerializeResponse takes the target type from the observer and
 * parses the response object. When the result is unsuccessful or cannot be parsed, it calls
 * onError, which logs and forwards onFail to the observer, and returns null. onComplete passes
 * only non-null data to onPass. The observer must be set before parsing for its type to be used.
 */
package com.welsavel.shoecarnival.base.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.shoecarnival.RequestCallback;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.utils.CollectionUtils;

import java.lang.reflect.Type;

/**
 * Used to generically parse any type of response as long as it contains the JsonResponse
 * embedded in the GpSDK's network callback.
 *
 * When implementing this class, provide an {@link Observer} with a type reference so that you can
 * get feedback for the success or failure of any network call.
 *
 * @param <R> must extend {@code CpaResponse} since the CPA SDK uses this response object type
 */
public class CpaRequestCallback<R extends CpaResponse> implements GpCallbackApi<R> {
  protected static final String TAG = RequestCallback.class.getCanonicalName();

  protected static final String ERROR_FORMAT = "%d: %s - \n\n%s";

  public interface Observer<R extends CpaResponse> {
    void onPass(R data);
    void onFail(ResponseProtocol error);
    Type getType();
  }

  protected static final Type DEFAULT_TYPE = CpaResponse.class;

  /**
   * Raw type, so onPass receives whatever type getType produced, with no compile-time check
   * against R.
   */
  protected Observer observer;

  public void setObserver(Observer observer) {
    this.observer = observer;
  }

  @Override
  public JsonObject getJsonResponse() {
    return null;
  }

  @Override
  public R processAndSerializeResponse(GpNetworkResponse gpNetworkResponse) {
    R res = null;
    // A null response skips parsing and returns null without calling onError or notifying the
    // observer.
    if (gpNetworkResponse != null) {

      Type type;
      // Falls back to the base CpaResponse when there is no observer or it gives no type, so
      // fields declared only in subclasses are then not parsed.
      if (observer != null && observer.getType() != null) {
        type = observer.getType();
      } else {
        type = DEFAULT_TYPE;
      }

      Gson gson = new Gson();
      JsonObject obj = gpNetworkResponse.getResponseObject();
      res = (R) gson.fromJson(obj, type);

      if (res == null || !res.isSuccess()) {
        // print out the errors
        if (res != null && res.isSuccess() && !CollectionUtils.isEmpty(res.getErrors())) {
          for (CpaResponse.Error error : res.getErrors()) {
            Log.e(TAG, String.format("%s: %s - \n\n%s", error.code, error.message, error.stacktrace));
          }

          res = null;
        } else if (res != null && !CollectionUtils.isEmpty(res.getErrors())) {
          for (CpaResponse.Error error : res.getErrors()) {
            Log.e(TAG, String.format("%s: %s - \n\n%s", error.code, error.message, error.stacktrace));
            onError(error.code, error.message, new Exception(error.stacktrace));
          }

          res = null;
        } else {
          // Reached for an unsuccessful response with no errors, or when Gson returned null (for
          // example for a null response object), and reports UNKNOWN_ERROR.
          int errorCode = ResponseProtocol.StatusCode.UNKNOWN_ERROR.getCode();
          String errorMessage = ResponseProtocol.StatusCode.UNKNOWN_ERROR.getDescription();

          onError(errorCode, errorMessage, new Exception(errorMessage));
          res = null;
        }
      }
    }

    return res;
  }

  @Override
  public void onComplete(R data) {
    if (observer != null) {
      if (data != null) {
        observer.onPass(data);
      }
    }
  }

  @Override
  public void onError(int code, String message, Exception e) {
    Log.e(TAG, String.format(ERROR_FORMAT, code, message, e != null ? e.getMessage() : null), e);

    if (observer != null) {
      observer.onFail(new SimpleResponseProtocol(code, message));
    }
  }

  public void onError(String code, String message, Exception e) {
    Log.e(TAG, String.format("%s: %s - \n\n%s", code, message, e.getMessage()), e);

    if (observer != null) {
      observer.onFail(new SimpleResponseProtocol(ResponseProtocol.StatusCode.BAD_REQUEST, message));
    }
  }
}
