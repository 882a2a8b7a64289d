/*
 * Receives an InitResult together with any extra data the caller attaches.
 */
package app.analytics;

public interface ResultCallback { 
	public void onResult(InitResult result, Object data);
}
