/*
 * An IOException subtype, so it can be thrown from okio read() calls.
 */
package com.template.util.http.download;

import java.io.IOException;

class CancelDownloadException extends IOException {

    public CancelDownloadException() {
    }
}
