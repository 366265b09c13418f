/*
 * Defines the base upload request. It is never cached, sets mMethod to 1, substitutes a
 * DefaultRequestParam when none is given, and uses either a default retry policy or the caller's.
 * The response body is decoded into a string with the charset from the headers and wrapped in a
 * success Response. Progress is posted through the request processor's handler as
 * ProgressDeliveryRunnable. The threshold accessors tag the request as UploadTraffic with weight
 * 1.
 */
package com.template.util.http;

import java.io.UnsupportedEncodingException;

public class AbstractUploadRequest<T> extends BaseRequest {

    protected RequestParam mRequestParam;
    protected ProgressListener mProgressListener;

    public static final int TIMEOUT_MS = 6000;
    public static final int MAX_RETRIES = 3;
    public static final float BACKOFF_MULT = 0.4f;
    public static final String THRESHOLD_TYPE = "UploadTraffic";

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> succListener, ResponseErrorListener errListener) {
        // Delegates with a null progress listener.
        this(url, requestParam, succListener, errListener, null);
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> succListener,
                                 ResponseErrorListener errListener, ProgressListener progListener) {
        super(new NoCache(), url, succListener, errListener);
        mMethod = 1;
        mProgressListener = progListener;
        mRequestParam = requestParam;
        // After construction, mRequestParam is never null.
        if (mRequestParam == null) {
            mRequestParam = new DefaultRequestParam();
        }
        setShouldCache(false);
        // The default policy uses a 6000 ms timeout, 3 retries and a 0.4 backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> succListener,
                                 ResponseErrorListener errListener, ProgressListener progListener, RetryPolicy policy) {
        super(new NoCache(), url, succListener, errListener);
        mMethod = 1;
        mProgressListener = progListener;
        mRequestParam = requestParam;
        if (mRequestParam == null) {
            mRequestParam = new DefaultRequestParam();
        }
        setShouldCache(false);
        // The given policy is used as is, and no default is substituted.
        setRetryPolicy(policy);
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        HttpLog.v(getClass().getName() + " parse network response url=" + mUrl);
        String dataStr;
        try {
            // If the header charset is not supported, the body falls back to the platform default
            // charset.
            dataStr = new String(data.data,
                    HttpHeaderParser.parseCharset(data.headers));
        } catch (UnsupportedEncodingException e) {
            dataStr = new String(data.data);
        }
        mResponse = Response.success(dataStr, HttpHeaderParser
                .parseCacheHeaders(data, this));
    }

    /**
     * 反馈发送数据进度
     *
     * @param transferredBytes 已传输的字节数
     * @param totalSize        总的流量大小
     */
    public void pushProgress(long transferredBytes, long totalSize) {
        // Progress is dropped until the request has a processor attached.
        if (mRequestProcessor != null) {
            mRequestProcessor.getHandler().post(new ProgressDeliveryRunnable(this, mProgressListener,
                    new ProgressInfo(transferredBytes, totalSize)));
        }
    }

    @Override
    public int getThreshold() {
        // Each upload counts as 1 toward the UploadTraffic threshold.
        return 1;
    }

    @Override
    public String getThresholdType() {
        return THRESHOLD_TYPE;
    }
}
