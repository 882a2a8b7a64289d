package com.welsavel.shoecarnival.base.architecture;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.model.SdkRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class CpaBaseModuleApi implements CpaModuleApi {

	public static final String TAG = CpaBaseModuleApi.class.getCanonicalName();

	/**
	 * Holds in-flight SDK callbacks so they stay reachable until their operation reports back
	 * through onOperationComplete.
	 */
	private final List<Object> callbacks = new ArrayList<>();

	/**
	 * Context of the module
	 */
	protected Context context;

	public CpaBaseModuleApi(Context context) {
		this.context = context;
	}

	/**
	 * Method to notify the recipient of the SDK callback an error
	 * @param recipient Entity who registered the callback, set null to ignore
	 * @param callback Original callback, set null to ignore
	 * @param responseCode Error code
	 * @param responseMessage Error description
	 * @param e Exception causing the error, set null to ignore
	 */
	protected final void onOperationError(@NonNull CpaApiResponseRecipient recipient,
	                                      GpCallbackApi callback,
	                                      int responseCode,
	                                      String responseMessage,
	                                      Exception e) {
		Log.e(TAG, String.format(Locale.US, "%d Error: %s", responseCode, responseMessage));
		// Codes with no matching StatusCode become UNKNOWN_ERROR; the original number survives
		// only in the log line above.
		ResponseProtocol.StatusCode statusCode = ResponseProtocol.StatusCode.getStatusFromCode(responseCode);
		// The exception is passed as the body, so recipients of an error response read it through
		// getBody.
		ResponseProtocol response = new SimpleResponseProtocol(statusCode, responseMessage, e);

		onOperationComplete(recipient, callback, response);
	}

	/**
	 * Method to notify the recipient of the SDK callback and the function response
	 * @param recipient Entity who registered the callback, set null to ignore
	 * @param callback Original SDK callback, set null to ignore
	 * @param response ResponseProtocol to send to the recipient, must be non null value
	 */
	protected final void onOperationComplete(CpaApiResponseRecipient recipient,
	                                         GpCallbackApi callback,
	                                         ResponseProtocol response) {
		// The callback is untracked before the recipient is notified, so a recipient that starts a
		// new request is not affected by this removal.
		if (callback != null)
			removeCallback(callback);

		if (recipient != null)
			recipient.onOperationComplete(response);
	}

	/**
	 * Stop tracking a previously stored callback.
	 * @param callback Callback to remove
	 * @return True if the callback was removed.
	 */
	public boolean removeCallback(Object callback) {
		boolean result = false;
		if (isValidCallback(callback))
			result = callbacks.remove(callback);
		return result;
	}

	/**
	 * Store the reference to the callback to clean up on return.
	 * @param callback GpCallbackApi or SdkRequestCallback to store
	 * @return True on success.
	 */
	public boolean addCallback(Object callback) {
		boolean result = false;
		if (isValidCallback(callback))
			result = callbacks.add(callback);
		return result;
	}

	private boolean isValidCallback(Object callback) {
		// Only GpCallbackApi and SdkRequestCallback instances are tracked; anything else,
		// including null, makes add and remove return false.
		return (callback != null && callback instanceof GpCallbackApi)
				|| callback instanceof SdkRequestCallback;
	}
}
