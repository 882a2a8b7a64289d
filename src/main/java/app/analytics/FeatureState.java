/*
 * Reports whether a feature is on, off, failed or not yet known.
 */
package app.analytics;

public enum FeatureState { 
	ENABLED, 
	DISABLED,
	FAILURE, 
	UNKNOWN
}
