package com.template.util.http.data;

/**
 * Runs FileRequests in the order they are added.
 */
public interface FileProcessor {
    FileRequest add(FileRequest request);

    void start();

    void stop();
}
