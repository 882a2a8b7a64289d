/*
 * Outcomes passed to a ResultCallback: success, failure, or the event being queued.
 */
package app.analytics;

public enum InitResult { 
		INIT_SUCCESS,
		INIT_FAILURE,
		EVENT_QUEUED
}
