/*
 * Supplies one string key through a single accessor.
 */
package app.api;

public interface StringSource {
    String getKey();
}
