/*
 * Callbacks a caller supplies to follow one transfer, from start through progress to failure or
 * completion.
 */
package com.template.util.fileloader;

public interface FileLoadingListener {
    void onLoadingStarted(String localPath);

    void onLoadingProgressUpdate(String localPath, int prog);

    void onLoadingFailed(String localPath, String failedStr);

    void onLoadingComplete(String taskId, String result);
}
