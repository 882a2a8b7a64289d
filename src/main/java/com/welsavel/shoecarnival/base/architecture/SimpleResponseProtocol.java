/*
 * Plain holder of a status, message and body that answers the ResponseProtocol getters. Subclasses
 * may set the protected fields directly, so nothing here fixes them after construction.
 */
package com.welsavel.shoecarnival.base.architecture;

public class SimpleResponseProtocol implements ResponseProtocol {

    protected ResponseProtocol.StatusCode code;
    protected String message;
    protected Object body;

    public SimpleResponseProtocol(ResponseProtocol.StatusCode code, String message) {
        this.code = code;
        this.message = message;
        this.body = null;
    }

    /**
     * Resolves the integer by exact match, so an unlisted code such as 418 becomes UNKNOWN_ERROR;
     * body keeps its default null.
     */
    public SimpleResponseProtocol(int code, String message) {
        this.code = ResponseProtocol.StatusCode.getStatusFromCode(code);
        this.message = message;
    }

    /**
     * Message is the empty string here, not null, so callers can format it without a check.
     */
    public SimpleResponseProtocol(ResponseProtocol.StatusCode code, Object body){
        this.code = code;
        this.message = "";
        this.body = body;
    }

    public SimpleResponseProtocol(ResponseProtocol.StatusCode code, String message, Object body){
        this.code = code;
        this.message = message;
        this.body = body;
    }

    @Override
    public ResponseProtocol.StatusCode getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object getBody() {
        return body;
    }
}
