/*
 * Video size event: marks itself as event type 1 and carries the reported video size.
 */
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventVideoSize extends DownloadManagerEventBase {
    public final long videoSize;

    public DownloadManagerEventVideoSize(long videoSize) {
        this.eventType = 1;
        this.videoSize = videoSize;
    }
}
