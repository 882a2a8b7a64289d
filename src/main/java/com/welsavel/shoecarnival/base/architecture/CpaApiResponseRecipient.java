package com.welsavel.shoecarnival.base.architecture;

import androidx.annotation.NonNull;

/**
 * Implemented by whoever starts a module operation and waits for its outcome, success or error
 * alike.
 */
public interface CpaApiResponseRecipient {
	/**
	 * Method to notify the recipients of an SDK callback
	 * @param response Received data from SDK callback
	 */
	void onOperationComplete(@NonNull ResponseProtocol response);
}
