/*
 * Receives download manager events, each one tagged with the url it concerns.
 */
package com.yy.transvod.download;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;

public interface OnEventListener {
    void handleEvent(String url, DownloadManagerEventBase event);
}
