/*
 * Entry point for file transfers. The single enum instance validates each request, then either
 * answers at once or wraps it in a FileDownloadTask or FileUploadTask and submits it to its
 * FileLoadingEngine. Every task shares one OkHttpClient and one main-looper Handler. When
 * callOnUIThread is true, listener callbacks raised here are posted to the main thread; otherwise
 * they run on the caller's thread. Progress, loading-state and cancel queries go to the engine
 * under the same string key.
 */
package com.template.util.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.template.util.R;
import com.template.util.ResourceUtil;
import com.template.util.RuntimeContext;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.log.MLog;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public enum FileLoader {
    instance;
    public static final String FILE_LOADER_TAG = "FileLoader";
    private OkHttpClient mHttpClient;

    public void downloadFile(String localPath, String srvUrl, FileLoadingListener listener) {
        // Always downloads from the network and reports on the main thread.
        downloadFile(localPath, srvUrl, false, true, listener);
    }

    public void downloadFile(final String localPath, final String srvUrl, boolean isOnlyLocal, final boolean
            callOnUIThread, final FileLoadingListener listener) {
        // The "http" prefix check also admits https. Failures here are reported against srvUrl,
        // whereas upload failures use localPath.
        if (TextUtils.isEmpty(srvUrl) || !srvUrl.startsWith("http") || TextUtils.isEmpty(localPath)) {
            loadFailed(srvUrl, ResourceUtil.getString(R.string.str_error_for_file_path), callOnUIThread, listener);
        } else {
            File localFile = new File(localPath);
            // With isOnlyLocal set and the file already present, completion is reported without
            // any network request, passing srvUrl and localPath.
            if (isOnlyLocal && localFile.exists()) {
                if (listener != null) {
                    if (callOnUIThread && mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoadingComplete(srvUrl, localPath);
                            }
                        });
                    } else {
                        listener.onLoadingComplete(srvUrl, localPath);
                    }
                }
            } else {
                // The engine merges this with any task already registered under the same id rather
                // than starting a second transfer.
                mLoadingEngine.submit(new FileDownloadTask(mHttpClient, mLoadingEngine, mHandler, localPath, srvUrl,
                        callOnUIThread, listener));
            }
        }
    }

    public void uploadFile(String localPath, String srvUrl, boolean callOnUIThread, FileLoadingListener listener) {
        uploadFile(localPath, srvUrl, null, callOnUIThread, listener);
    }

    public void uploadFile(final String localPath, final String srvUrl, final HashMap<String, String> header, final boolean
            callOnUIThread, final FileLoadingListener listener) {
        // As with downloads, the "http" prefix check also admits https.
        // localPath must be non-null because it is trimmed here.
        if (TextUtils.isEmpty(srvUrl) || localPath.trim().equals("") || !srvUrl.startsWith("http")) {
            loadFailed(localPath, RuntimeContext.getApplicationContext().getString(R.string.str_error_for_file_path), callOnUIThread,
                    listener);
        } else {
            File localFile = new File(localPath);

            // Existence is checked before queueing, so a missing file fails here without a network
            // call.
            if (!localFile.exists()) {
                loadFailed(localPath, ResourceUtil.getString(R.string.str_error_for_file_no_exist), callOnUIThread, listener);
            } else {
                mLoadingEngine.submit(new FileUploadTask(mHttpClient, mLoadingEngine, mHandler, localPath, srvUrl, header, callOnUIThread,
                        listener));
            }
        }
    }

    private void loadFailed(final String localPath, final String failedStr, boolean callOnUIThread,
                            final FileLoadingListener listener) {
        // The listener null check sits inside the posted Runnable as well as in the direct branch,
        // so a null listener drops the message on either thread.
        if (callOnUIThread && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadingFailed(localPath, failedStr);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadingFailed(localPath, failedStr);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this main-looper Handler already
     * exists when the constructor passes it to the engine.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private FileLoadingEngine mLoadingEngine;

    FileLoader() {
        mLoadingEngine = new FileLoadingEngine(mHandler);
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(6);
    }

    /**
     * Returns -1 when no task is registered under the given key.
     */
    public int getCurrentProg(String localPath) {
        return mLoadingEngine.getCurrentProg(localPath);
    }

    public boolean isLoading(String filePath) {
        return mLoadingEngine.isLoading(filePath);
    }

    public void cancel(String filePath) {
        mLoadingEngine.cancel(filePath);
    }


    public static void log(String msg) {
        MLog.debug(FILE_LOADER_TAG, msg);
    }

    public static void error(String msg) {
        MLog.error(FILE_LOADER_TAG, msg);
    }
}
