/*
 * Download progress event: marks itself as event type 5 and carries the downloaded size beside the
 * total size, both fixed at construction.
 */
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadProgress extends DownloadManagerEventBase {
    public final long downloadedSize;
    public final long totalSize;

    public DownloadManagerEventDownloadProgress(long downloadedSize, long totalSize) {
        this.eventType = 5;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }
}
