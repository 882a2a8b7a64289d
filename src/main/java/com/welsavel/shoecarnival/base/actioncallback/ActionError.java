/*
 * Carries an error message; the no-argument constructor stores an empty string, not null.
 */
package com.welsavel.shoecarnival.base.actioncallback;

public class ActionError {
    String message;

    public ActionError(String message) {
        this.message = message;
    }

    public ActionError() {
        this.message = "";
    }

    public String getMessage() {
        return message;
    }
}
