package com.template.util.http.download;

import io.reactivex.Observable;

/**
 * Runs downloads, a limited number at once, the rest waiting by priority.
 */
interface IDispatcher {

    void setMaxDownloadCount(int count);

    /**
     * Changes the priority of the waiting download of url; false when there is none.
     */
    boolean changeDownloadTaskPriority(String url, int priority);

    Observable<FileInfo> download(String url, String savePath, int priority);
}
