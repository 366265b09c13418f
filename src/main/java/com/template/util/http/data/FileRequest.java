package com.template.util.http.data;

import android.content.Context;

import java.io.File;

/**
 * A read or write of one data file, run by a FileProcessor off the main thread; the outcome
 * reaches the listeners on the main thread.
 */
public abstract class FileRequest<T> {

    protected final Context mContext;
    protected final FileDataParam mDataParam;
    protected FileResponseListener<T> mSuccessListener;
    protected FileResponseErrorListener mErrorListener;
    private volatile boolean mCanceled;

    public FileRequest(Context context, FileDataParam dataParam) {
        mContext = context;
        mDataParam = dataParam;
    }

    /**
     * Does the work; runs on the processor's thread.
     */
    public abstract FileResponse<T> perform();

    public void setSuccessListener(FileResponseListener<T> listener) {
        mSuccessListener = listener;
    }

    public void setErrorListener(FileResponseErrorListener listener) {
        mErrorListener = listener;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * The data file; a relative data dir lies under the app's files folder.
     */
    public File getFile() {
        File dir = new File(mDataParam.getDataDir());
        if (!dir.isAbsolute()) {
            dir = new File(mContext.getFilesDir(), mDataParam.getDataDir());
        }
        return new File(dir, mDataParam.getDataKey());
    }

    public void deliver(FileResponse<T> response) {
        if (response.isSuccess()) {
            if (mSuccessListener != null) {
                mSuccessListener.onResponse(response.result);
            }
        } else if (mErrorListener != null) {
            mErrorListener.onErrorResponse(response.exception);
        }
    }
}
