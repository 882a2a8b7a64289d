package app.core;

/**
 * The interceptors kept for one tab index by InterceptorRegistry.
 */
public interface InterceptorGroup {
}
