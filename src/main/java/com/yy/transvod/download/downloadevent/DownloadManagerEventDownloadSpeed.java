/*
 * Download speed event: marks itself as event type 4 and carries a speed, a duration and a
 * finished flag, all fixed at construction.
 */
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadSpeed extends DownloadManagerEventBase {
    public final boolean isFinished;
    public final long speed;
    public final long duration;

    public DownloadManagerEventDownloadSpeed(boolean isFinished, long speed, long duration) {
        this.eventType = 4;
        this.isFinished = isFinished;
        this.speed = speed;
        this.duration = duration;
    }
}
