/*
 * Base response model that Gson fills from the CPA API JSON. It maps success, message, an error
 * list, a legacy apiError object and an untyped supplemental_data map to fields that are read
 * through getters.
 */
package com.welsavel.shoecarnival.base.network;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CpaResponse extends SdkAbsGsonResponse implements Serializable {

  @SerializedName("success")
  protected boolean success;

  @SerializedName("message")
  protected String message;

  @SerializedName("errors")
  protected List<Error> errors;

  @SerializedName("apiError")
  protected ApiError apiError;

  @SerializedName("supplemental_data")
  protected Map supplementalData;

  public String getMessage() {
    return message;
  }

  public List<Error> getErrors() {
    return errors;
  }


  /**
   * Never returns null. With a null or empty list it returns a new Error whose code, message and
   * stacktrace are all null; otherwise it returns the first error.
   */
  public Error getError() {
    return errors != null && errors.size() > 0 ? errors.get(0) : new Error();
  }

  /**
   * Stays false when the JSON has no success key, so CpaRequestCallback treats such responses as
   * failures.
   */
  public boolean isSuccess() {
    return success;
  }

  public Map isSupplementalData() {
    return supplementalData;
  }

  @Deprecated
  public class ApiError {
    @SerializedName("code")
    protected int code;

    /**
     * Matches the serialized name of the apiError field in the enclosing response.
     */
    public static final String JSON_KEY = "apiError";

    @SerializedName("title")
    protected String title;

    @SerializedName("traceback")
    protected String traceback;

    public String getTraceback() {
      return traceback;
    }

    public String getTitle() {
      return title;
    }

    public int getCode() {
      return code;
    }
  }

  /**
   * Generic error response used for CPA API.
   */
  public class Error {
    @SerializedName("code")
    protected String code;

    @SerializedName("message")
    protected String message;

    @SerializedName("stacktrace")
    protected String stacktrace;

    public String getStacktrace() {
      return stacktrace;
    }

    public String getMessage() {
      return message;
    }

    public String getCode() {
      return code;
    }
  }
}
