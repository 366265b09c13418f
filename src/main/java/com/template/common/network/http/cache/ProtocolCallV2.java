/*
 * Runs a prepared Retrofit call on a pool thread like ProtocolCall, with these differences: an
 * HttpResponse code of 0 counts as success, handleResult catches its own exceptions, and cancel
 * also cancels the task future and drops the callback. Each UI-thread runnable reads the callback
 * again, so a cancel that lands after a result was posted but before it runs stops delivery. The
 * finish listener runs in the task's finally block after every run.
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

public class ProtocolCallV2 {

    private long taskId;
    private Call call;
    private ApiRequest request;
    private CachePolicy policy;
    private Callback2 callback;
    private OnFinishListener onFinish;
    /**
     * Set by enqueue to the pooled task's future, so cancel can stop a task that has not finished.
     */
    private TaskExecutor.TaskFuture taskFuture;
    private Gson gson = new Gson();

    public ProtocolCallV2(long taskId, Call call, ApiRequest request, CachePolicy policy, Callback2 callback, OnFinishListener onFinish) {
        this.taskId = taskId;
        this.call = call;
        this.request = request;
        this.policy = policy;
        this.callback = callback;
        this.onFinish = onFinish;
    }

    public void enqueue() {
        // A second enqueue logs an error with a fresh stack trace. taskFuture is then replaced by
        // the new task in every case, so cancel reaches only the latest task.
        if (taskFuture != null) {
            KLog.e("ProtocolCallV2", "enqueue but task is not null?", new RuntimeException());
            if (taskFuture.isCancelled()) {
                taskFuture.cancel(false);
            }
        }

        taskFuture = TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // readCache returns false without calling back, so CACHE_PRIORITY always goes
                    // to the network and ONLY_CACHE ends with no callback.
                    switch (policy) {
                        case ONLY_NET:
                            handleResult(request);
                            break;
                        case CACHE_NET:
                            readCache(request);
                            handleResult(request);
                            break;
                        case CACHE_PRIORITY:
                            if (!readCache(request)) {
                                handleResult(request);
                            }
                            break;
                        case ONLY_CACHE:
                            readCache(request);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (onFinish != null) {
                        onFinish.onFinish(taskId, ProtocolCallV2.this);
                    }
                }
            }
        });
    }

    private boolean readCache(ApiRequest request) {
        return false;
    }


    private void handleResult(ApiRequest request) {
        // The outer catch only logs. A failure after execute, such as casting a body that is not
        // an HttpResponse, reaches no callback.
        try {
            if (!NetworkStatus.isNetworkAvailable()) {
                notifyFailure(DataFrom.Net, HttpError.networkError());
                return;
            }
            Response response = null;
            try {
                response = call.execute();
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("ProtocolCallV2", "handleResult " + request.toString() + " : ", e);
            }

            // cancel() cancels this call, so a cancelled request stops here and reports nothing.
            if (call.isCanceled()) {
                return;
            }

            if (response == null) {
                notifyFailure(DataFrom.Net, HttpError.unknownError());
                return;
            }

            if (!response.isSuccessful()) {
                HttpError error = HttpError.parseError(response);
                // parseError may return null, in which case the status code is kept with the
                // generic parse message.
                if (error == null) {
                    error = new HttpError(response.code(), getParseErrorMessage());
                }
                notifyFailure(DataFrom.Net, error);
                return;
            }

            if (response.body() == null) {
                notifyFailure(DataFrom.Net, HttpError.serviceError());
                return;
            }

            // With useCache, code 0 is success and only res.data is delivered. For example, code 2
            // with msg "x" becomes HttpError(2, "x"), and an empty or null msg becomes the
            // business error message instead.
            if (request.options.useCache) {
                HttpResponse res = (HttpResponse) response.body();
                if (res.code == 0) {
                    MLog.debug("ProtocolCallV2", gson.toJson(res));
                    logResult(request, request.options, res);
                    notifySuccess(DataFrom.Net, res);
                } else {
                    if (res.msg != null) {
                        MLog.debug("ProtocolCallV2", res.msg);
                    }
                    String errMsg = TextUtils.isEmpty(res.msg) ? getBizErrorMessage() :
                            res.msg;
                    notifyFailure(DataFrom.Net, new HttpError(res.code, errMsg));
                }
            } else {
                MLog.debug("ProtocolCallV2", gson.toJson(response.body()));
                logResult(request, request.options, response.body());
                notifyRawSuccess(DataFrom.Net, response.body());
            }
        } catch (Exception e) {
            MLog.debug("ProtocolCallV2", e.toString());
            e.printStackTrace();
        }

    }

    private void notifySuccess(final DataFrom from, final HttpResponse httpResponse) {
        // The outer check avoids posting at all. The inner check is needed because cancel may set
        // callback to null before the runnable runs on the UI thread.
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(from, httpResponse.data);
                    }
                }
            });
        }
    }

    private void notifyRawSuccess(final DataFrom from, final Object result) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(from, result);
                    }
                }
            });
        }
    }

    private void notifyFailure(final DataFrom from, final HttpError error) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(from, error);
                    }
                }
            });
        }
    }

    private void logResult(ApiRequest request, CacheConfig options, Object obj) {
        if (!TextUtils.isEmpty(options.mCacheKey) && obj != null) {
            MLog.debug("ProtocolCallV2", gson.toJson(obj));
        }
    }

    private String getParseErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_data);
    }

    private String getBizErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_biz_data);
    }

    /**
     * Every step is guarded, so cancel can be called more than once. Clearing callback last
     * silences any notify already queued on the UI thread.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        // true is passed to cancel only when the future is not already cancelled.
        if (taskFuture != null && !taskFuture.isCancelled()) {
            taskFuture.cancel(true);
        }
        callback = null;
    }

    public interface OnFinishListener {
        void onFinish(long taskId, ProtocolCallV2 call);
    }
}
