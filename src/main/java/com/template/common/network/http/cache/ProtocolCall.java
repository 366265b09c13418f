/*
 * Runs one prepared Retrofit call on a pool thread and reports the outcome to a Callback2. enqueue
 * picks its steps by CachePolicy, handleResult executes the call synchronously and turns each
 * failure case into an HttpError, and the notify methods post to the callback through
 * TaskExecutor.runInUIThread. The finish listener is called in a finally block, so it runs even
 * when the run throws. cancel stops only the Retrofit call; handleResult notices that after
 * execute returns and reports nothing.
 */
package com.template.common.network.http.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.template.common.R;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.http.respon.HttpError;
import com.template.common.network.http.respon.HttpResponse;
import com.template.common.network.util.CachePolicy;
import com.template.common.network.util.DataFrom;
import com.template.common.network.util.NetworkStatus;
import com.template.util.ResourceUtil;
import com.template.util.log.MLog;
import com.template.util.thread.TaskExecutor;

import retrofit2.Call;
import retrofit2.Response;
import tv.athena.klog.api.KLog;

public class ProtocolCall {

    private long taskId;
    private Call call;
    private ApiRequest request;
    private CachePolicy policy;
    private Callback2 callback;
    private OnFinishListener onFinish;
    /**
     * Used only to write response bodies to the debug log.
     */
    private Gson gson = new Gson();

    public ProtocolCall(long taskId, Call call, ApiRequest request, CachePolicy policy, Callback2 callback, OnFinishListener onFinish) {
        this.taskId = taskId;
        this.call = call;
        this.request = request;
        this.policy = policy;
        this.callback = callback;
        this.onFinish = onFinish;
    }

    public void enqueue() {
        TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // readCache returns false without calling back. So CACHE_PRIORITY always goes
                    // to the network, CACHE_NET behaves like ONLY_NET, and ONLY_CACHE ends without
                    // any callback.
                    switch (policy) {
                        case ONLY_NET:
                            handleResult(request, callback);
                            break;
                        case CACHE_NET:
                            readCache(request, callback);
                            handleResult(request, callback);
                            break;
                        case CACHE_PRIORITY:
                            if (!readCache(request, callback)) {
                                handleResult(request, callback);
                            }
                            break;
                        case ONLY_CACHE:
                            readCache(request, callback);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs once the task has run, even after an exception, so the owner's map
                    // entry for taskId is dropped.
                    if (onFinish != null) {
                        onFinish.onFinish(taskId, ProtocolCall.this);
                    }
                }
            }
        });
    }

    private boolean readCache(ApiRequest request, Callback2 callback) {
        return false;
    }


    private void handleResult(final ApiRequest request, final Callback2 callback) {
        // When no network is available no call is made, and the callback receives
        // HttpError.networkError.
        if (!NetworkStatus.isNetworkAvailable()) {
            notifyFailure(DataFrom.Net, request, HttpError.networkError(), callback);
            return;
        }
        Response response = null;
        try {
            // Blocks the pool thread. A thrown exception leaves response null, which is reported
            // below as unknownError unless the call was cancelled.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("ProtocolCall", "handleResult " + request.toString() + " : ", e);
        }

        // This is checked before the null test so that a cancelled request reports nothing instead
        // of unknownError.
        if (call.isCanceled()) {
            return;
        }

        if (response == null) {
            notifyFailure(DataFrom.Net, request, HttpError.unknownError(), callback);
            return;
        }

        if (!response.isSuccessful()) {
            HttpError error = HttpError.parseError(response);
            // parseError may return null. Then the HTTP status is kept with a generic parse
            // message; for example, a 500 whose body can't be parsed becomes HttpError(500, that
            // message).
            if (error == null) {
                error = new HttpError(response.code(), getParseErrorMessage());
            }
            notifyFailure(DataFrom.Net, request, error, callback);
            return;
        }

        if (response.body() == null) {
            notifyFailure(DataFrom.Net, request, HttpError.serviceError(), callback);
            return;
        }

        // With useCache the body is the HttpResponse wrapper. Code 1 means success, and only its
        // data reaches the callback. Any other code, for example 3 with an empty msg, becomes
        // HttpError(3, the business error message).
        if (request.options.useCache) {
            HttpResponse res = (HttpResponse) response.body();
            if (res.code == 1) {
                logResult(request, request.options, res);
                notifySuccess(DataFrom.Net, request, res, callback);
            } else {
                KLog.w("ProtocolCall", "Response %s Error Msg:%s", request, res.msg);
                String errMsg = TextUtils.isEmpty(res.msg) ? getBizErrorMessage() : res.msg;
                notifyFailure(DataFrom.Net, request, new HttpError(res.code, errMsg), callback);
            }
        } else {
            // Without useCache the whole body is delivered. The callback's T must match
            // createCall's type, because raw types skip the compiler's check.
            MLog.debug("ProtocolCall", gson.toJson(response.body()));
            logResult(request, request.options, response.body());
            notifyRawSuccess(DataFrom.Net, request, response.body(), callback);
        }
    }

    private void notifySuccess(final DataFrom from, final ApiRequest request, final HttpResponse httpResponse, final Callback2 callback) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(from, httpResponse.data);
                }
            });
        }
    }

    private void notifyRawSuccess(final DataFrom from, final ApiRequest request, final Object result, final Callback2 callback) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(from, result);
                }
            });
        }
    }

    /**
     * Unlike notifySuccess, the null check happens inside the posted runnable. Either way, a null
     * callback means nothing is reported.
     */
    private void notifyFailure(final DataFrom from, final ApiRequest request, final HttpError error, final Callback2 callback) {
        TaskExecutor.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(from, error);
                }
            }
        });
    }

    private void logResult(ApiRequest request, CacheConfig options, Object obj) {
        // Bodies are logged only for requests that set a non-empty cache key.
        if (!TextUtils.isEmpty(options.mCacheKey) && obj != null) {
            MLog.debug("ProtocolCall", gson.toJson(obj));
        }
    }

    private String getParseErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_data);
    }

    private String getBizErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_biz_data);
    }

    /**
     * The callback is not cleared, so a result already posted to the UI thread still arrives.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public interface OnFinishListener {
        void onFinish(long taskId, ProtocolCall call);
    }
}
