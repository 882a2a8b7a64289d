/*
 * Turns an account endpoint's JSON reply into a ResponseApi and routes it to a subclass's
 * onSuccess or onFailure. processAndSerializeResponse keeps the raw reply and decides success and
 * the error. onComplete then stops the loading indicator and, on success, copies email, names and
 * member number into the account stored in AccountService before calling onSuccess. Transport
 * failures from onError reach the same onFailure as server-reported errors, so subclasses handle
 * one error shape.
 */
package com.welsavel.shoecarnival.sections.account;

import android.util.Log;

import com.google.gson.JsonObject;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.account.models.Account;

public abstract class GpAccountCallback implements GpCallbackApi<GpAccountCallback.ResponseApi> {
    static final String TAG = GpAccountCallback.class.getSimpleName();

    static final String EMAIL_NAME_KEY      = "email";
    static final String FIRST_NAME_KEY      = "first_name";
    static final String LAST_NAME_KEY       = "last_name";
    static final String USER_ID_KEY         = "member_number";
    static final String SUCCESS_KEY         = "success";
    static final String ERRORS_KEY          = "errors";
    static final String API_ERROR_KEY       = "apiError";

    /**
     * Raw body of the last reply seen by processAndSerializeResponse; null until that method runs
     * or when the reply had no object.
     */
    private JsonObject jsonResponse;

    @Override
    public void onComplete(final ResponseApi resp) {
        Navigator.navigate().stopLoading();

        if (resp.isSuccessful()) {
            // Parsing runs before onSuccess so the updated account is already stored in
            // AccountService when the subclass reacts.
            parseAccountInformation(resp.getResponse());
            onSuccess(resp);
        } else {
            onFailure(resp.getErrorApi());
        }
    }

    @Override
    public void onError(final int responseCode, final String responseMessage, final Exception e) {
        Log.e(TAG, String.format("%s: %s", String.valueOf(responseCode), responseMessage), e);
        // The numeric code becomes a string so network failures share the ErrorApi shape of server
        // errors.
        onFailure(new ErrorApi(String.valueOf(responseCode), responseMessage));
    }

    public abstract void onSuccess(final ResponseApi responseApi);
    public abstract void onFailure(final ErrorApi errorApi);

    /**
     * If any of the four keys is missing, get returns null and the following call throws; the
     * exception is logged and setAccount is skipped, so nothing from that reply is stored.
     */
    private void parseAccountInformation(final JsonObject resp) {
        if (resp != null) {
            try {
                final String email = resp.get(EMAIL_NAME_KEY).getAsString();
                final Account account = AccountService.getInstance().getSavedAccountData(email);
                account.setEmail(email);

                final String lastName = resp.get(LAST_NAME_KEY).getAsString();
                account.setLastName(lastName);

                final String firstName = resp.get(FIRST_NAME_KEY).getAsString();
                account.setFirstName(firstName);

                final long userID = resp.get(USER_ID_KEY).getAsLong();
                account.setUserID(userID);

                AccountService.getInstance().setAccount(account);
            } catch (Exception ex) {
                Log.d(TAG, "Error: ", ex);
            }
        }
    }

    @Override
    public JsonObject getJsonResponse() {
        return jsonResponse;
    }

    @Override
    public ResponseApi processAndSerializeResponse(GpNetworkResponse response) {
        jsonResponse = response.getResponseObject();

        boolean hasSuccessKey = (jsonResponse != null) && jsonResponse.has(SUCCESS_KEY);
        boolean isSuccessful;
        ErrorApi errorApi = null;

        // A successful response must also carry a positive member number.
        if (hasSuccessKey && jsonResponse.has(USER_ID_KEY) && (jsonResponse.get(USER_ID_KEY).getAsLong() > 0)) {
            // With a positive member number the result is just the reply's success flag:
            // {"success":true,"member_number":42} succeeds with no ErrorApi, while success false
            // there fails with a null ErrorApi.
            isSuccessful = jsonResponse.get(SUCCESS_KEY).getAsBoolean();
        } else {
            // Any other reply fails unless it carries an empty errors array.
            isSuccessful = false;
            boolean isTypeUserError = ((jsonResponse != null) && jsonResponse.has(ERRORS_KEY));
            boolean hasErrors = isTypeUserError && (jsonResponse.get(ERRORS_KEY).getAsJsonArray().size() > 0);

            if (isTypeUserError) {
                if (hasErrors) {
                    // Only the first entry is reported, e.g.
                    // {"errors":[{"code":"E1","message":"Bad"}]} gives ErrorApi("E1","Bad").
                    final JsonObject jObj = jsonResponse.get(ERRORS_KEY).getAsJsonArray().get(0).getAsJsonObject();
                    final String code = jObj.get("code").getAsString();
                    final String message = jObj.get("message").getAsString();
                    errorApi = new ErrorApi(code, message);
                } else {
                    // An empty errors array counts as success even without a member number.
                    isSuccessful = true;
                }
            } else if (jsonResponse != null && jsonResponse.has(API_ERROR_KEY)) {
                // Assume the property 'apiError' is an object and has the code/title properties.
                final JsonObject jObj = jsonResponse.get(API_ERROR_KEY).getAsJsonObject();
                final String code = jObj.get("code").getAsString();
                final String message = jObj.get("title").getAsString();
                errorApi = new ErrorApi(code, message);
            } else {
                // With neither success data nor a recognised error key, including a null body, the
                // UNKNOWN_ERROR code is used with an empty message.
                errorApi = new ErrorApi(String.valueOf(ResponseProtocol.StatusCode.UNKNOWN_ERROR.getCode()), "");
            }
        }

        return new ResponseApi(isSuccessful, errorApi, jsonResponse);
    }

    public static class ErrorApi {
        final String code;
        final String message;

        public ErrorApi(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Outcome handed to onComplete: the success flag, the error (null on success) and the raw
     * reply used for account parsing.
     */
    public static class ResponseApi {
        private boolean isSuccessful = false;

        private ErrorApi errorApi;
        private JsonObject response;

        public ResponseApi(boolean success,
                           final ErrorApi api,
                           final JsonObject respObj) {
            isSuccessful = success;
            errorApi = api;
            response = respObj;
        }

        public JsonObject getResponse() {
            return response;
        }

        public ErrorApi getErrorApi() {
            return errorApi;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }
    }
}
