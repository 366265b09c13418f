package tv.athena.http.api.callback;

/**
 * Upload progress: bytes written so far out of the body's length.
 */
public interface IProgressListener {
    void onProgress(long contentLength, long bytesWritten);
}
