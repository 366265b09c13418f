/*
 * Download error event: marks itself as event type 3 and carries the reported error code.
 */
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadError extends DownloadManagerEventBase {
    public final int errorCode;

    public DownloadManagerEventDownloadError(int errorCode) {
        this.eventType = 3;
        this.errorCode = errorCode;
    }
}
