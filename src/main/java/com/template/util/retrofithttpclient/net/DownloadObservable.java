/*
 * Streams a Retrofit response body to disk and emits it as a single FileResponseBody event. On
 * subscribe, the body is wrapped together with the file callback and copied into localPath plus
 * ".temp". Only after the copy finishes is the temp file renamed to localPath, so a failed copy
 * never leaves a partial file at the final path. Success gives onNext then onComplete, and any
 * exception gives one onError, unless the subscriber has disposed.
 */
package com.template.util.retrofithttpclient.net;

import com.template.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import tv.athena.klog.api.KLog;

/**
 * The download file observable
 */
public class DownloadObservable extends Observable<FileResponseBody> {

    private static final String TAG = "DownloadObservable";

    private String localPath;
    private ResponseBody responseBody;
    private FileCallbackObserver<?> fileCallBack;

    public DownloadObservable(String localPath, ResponseBody responseBody, FileCallbackObserver<?> fileCallBack) {
        this.localPath = localPath;
        this.responseBody = responseBody;
        this.fileCallBack = fileCallBack;
    }

    @Override
    protected void subscribeActual(Observer<? super FileResponseBody> observer) {
        // Disposing only sets a flag: the copy below keeps running, and the flag just decides
        // whether onNext, onComplete or onError are delivered.
        CallDisposable disposable = new CallDisposable();
        observer.onSubscribe(disposable);

        FileResponseBody fileResponseBody = new FileResponseBody<>(responseBody, fileCallBack);

        boolean terminated = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            try {
                File file = new File(localPath + ".temp");
                // Recreates the parent when it is missing or when a plain file occupies the
                // directory's name.
                if (!file.getParentFile().exists() || (file.getParentFile().exists() && !file.getParentFile().isDirectory())) {
                    FileUtil.deleteFile(file.getParentFile());
                    boolean mkRet = file.getParentFile().mkdirs();
                    if (!mkRet) {
                        throw new Exception("make dir file fail");
                    }
                }
                // Removes a stale temp file left by an earlier attempt before writing.
                FileUtil.deleteFile(file);
                byte[] buf = new byte[2048];
                int len;
                is = fileResponseBody.byteStream();
                fos = new FileOutputStream(file);
                // Each pass reads up to 2048 bytes, and read returns -1 at end of stream.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                if (file.exists()) {
                    File lastFile = new File(localPath);
                    // Deletes the destination first, because File.renameTo may fail when the
                    // target already exists, depending on platform.
                    FileUtil.deleteFile(lastFile);
                    boolean renameRet = file.renameTo(lastFile);
                    if (!renameRet) {
                        throw new Exception("rename file fail, temp file: " + file.getAbsolutePath() + " exists:" + file.exists() + " dest file: " + lastFile.getAbsolutePath());
                    }
                } else {
                    throw new Exception("temp file does not exist " + file.getAbsolutePath());
                }
            } finally {
                if (is != null) is.close();
                if (fos != null) {
                    fos.close();
                }
            }
            if (!disposable.isDisposed()) {
                observer.onNext(fileResponseBody);
            }
            if (!disposable.isDisposed()) {
                // Set before onComplete so that an exception thrown from onComplete is only logged
                // and is not followed by onError after completion. An exception thrown from onNext
                // still reaches onError.
                terminated = true;
                observer.onComplete();
            }
        } catch (Exception e) {
            KLog.e(TAG, "download catch exception " + e.getLocalizedMessage() + " terminated: " + terminated + " disposed: " + disposable.isDisposed());
            if (!disposable.isDisposed() && !terminated) {
                observer.onError(e);
            }
        }
    }

    private static final class CallDisposable implements Disposable {
        private volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

}
