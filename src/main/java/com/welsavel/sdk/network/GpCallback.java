package com.welsavel.sdk.network;

/**
 * A {@link GpCallbackApi} under its shorter name.
 */
public interface GpCallback<T> extends GpCallbackApi<T> {
}
