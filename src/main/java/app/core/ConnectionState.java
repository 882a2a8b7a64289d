/*
 * Three connection states, with UNKNOWN first at ordinal 0.
 */
package app.core;

public enum ConnectionState {
    UNKNOWN,
    NO_CONNECTION,
    CONNECTED
}
