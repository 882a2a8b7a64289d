/*
 * Adds nothing to UpdateEvents; EventDispatcher is the implementing class here.
 */
package app.core;

public interface UpdateObserver extends UpdateEvents {
}
