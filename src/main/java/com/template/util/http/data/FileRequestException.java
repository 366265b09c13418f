/*
 * Checked exception for failed file requests; each constructor passes its message and cause to
 * Exception unchanged.
 */
package com.template.util.http.data;

public class FileRequestException extends Exception {

    public FileRequestException() {

    }

    public FileRequestException(String detailMessage) {
        super(detailMessage);
    }

    public FileRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }

}
