/*
 * Receives the untyped result of a finished action, success or error.
 */
package com.welsavel.shoecarnival.base.actioncallback;

public interface ActionCallback {
    void onFinish(Object returnValue);
}
