/*
 * Lists screen lifecycle stages, from creation through saving state to destruction.
 */
package app.analytics;

public enum LifecycleEvent {
		ON_CREATED, 
		ON_STARTED, 
		ON_RESUMED, 
		ON_PAUSED, 
		ON_STOPPED, 
		ON_SAVE_INSTANCE_STATE, 
		ON_DESTROYED 
}
