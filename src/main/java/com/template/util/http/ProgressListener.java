/*
 * Receives progress updates for a request as ProgressInfo objects.
 */
package com.template.util.http;

public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

}
