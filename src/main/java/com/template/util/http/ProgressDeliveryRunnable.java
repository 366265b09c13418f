package com.template.util.http;

/**
 * Hands one progress step to the listener unless the request was cancelled meanwhile.
 */
public class ProgressDeliveryRunnable implements Runnable {
    private final Request mRequest;
    private final ProgressListener mListener;
    private final ProgressInfo mInfo;

    public ProgressDeliveryRunnable(Request request, ProgressListener listener, ProgressInfo info) {
        mRequest = request;
        mListener = listener;
        mInfo = info;
    }

    @Override
    public void run() {
        if (mListener != null && !mRequest.isCanceled()) {
            mListener.onProgress(mInfo);
        }
    }
}
