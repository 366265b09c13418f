package com.yy.transvod.download.downloadevent;

/**
 * A download event; eventType: 1 video size, 2 done, 3 error, 4 speed, 5 progress.
 */
public class DownloadManagerEventBase {
    public int eventType = 0;
}
