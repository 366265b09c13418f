package com.template.util.http;

/**
 * Error indicating that no connection could be established when performing a Request.
 */
public class NoConnectionError extends NetworkError {
    /**
     * A NetworkError subclass, so handlers catching NetworkError also receive this.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
