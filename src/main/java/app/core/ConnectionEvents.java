/*
 * Extends NavigationEvents without adding members; EventDispatcher implements it.
 */
package app.core;

public interface ConnectionEvents extends NavigationEvents {
}
