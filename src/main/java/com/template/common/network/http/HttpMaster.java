/*
 * Holds one process-wide Retrofit instance and runs ApiRequest objects through it as numbered
 * tasks. init builds Retrofit once, using the base URL that the test flag selects at that moment,
 * so setTest must be called before init to have any effect, and createApi fails until init has
 * run. request wraps each request in a ProtocolCall and keeps it in mCallMap under a new task id
 * until the call reports that it has finished; cancel finds it there by that id.
 */
package com.template.common.network.http;

import com.template.common.network.http.cache.ApiRequest;
import com.template.common.network.http.cache.ProtocolCall;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.util.CachePolicy;
import com.template.util.http.OkhttpClientMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum HttpMaster {
    INSTANCE;

    private boolean mIsTest = false;
    private volatile long mTaskIdIndex = 0;
    private Retrofit mRetrofit;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";

    /**
     * Entries are removed either by the finish listener, which runs inside the pooled task, or by
     * cancel on the caller's thread, so the map must be concurrent.
     */
    private Map<Long, ProtocolCall> mCallMap = new ConcurrentHashMap<>();

    public void init(String baseUrl, String baseUrlTest) {
        mBaseUrl = baseUrl;
        mBaseUrlTest = baseUrlTest;
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(new ProtocolConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(2));

        mRetrofit = builder.build();
    }

    public <T> T createApi(Class<T> service) {
        return mRetrofit.create(service);
    }

    public void setTest(boolean isTest) {
        mIsTest = isTest;
    }

    public OkHttpClient getHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(2);
    }

    private String baseUrl() {
        if (mIsTest) {
            return mBaseUrlTest;
        } else {
            return mBaseUrl;
        }
    }

    public long request(ApiRequest request, Callback2 callback) {
        return request(request, CachePolicy.ONLY_NET, callback);
    }

    public long request(ApiRequest request, CachePolicy policy, Callback2 callback) {
        request.prepare();
        long taskId = generateTaskId();
        // With useCache the call's body is the HttpResponse wrapper, which ProtocolCall unwraps
        // and checks. Otherwise the body from createCall goes to the callback unchanged.
        Call call = request.options.useCache ?
                request.createHttpResponseCall() : request.createCall();
        ProtocolCall protocolCall = new ProtocolCall(taskId, call, request, policy, callback, new ProtocolCall.OnFinishListener() {
            @Override
            public void onFinish(long taskId, ProtocolCall call) {
                mCallMap.remove(taskId);
            }
        });
        // The task is registered before enqueue so that the finish listener's remove can never run
        // ahead of this put and leave a stale entry.
        mCallMap.put(taskId, protocolCall);
        protocolCall.enqueue();
        return taskId;
    }

    public void cancel(long taskId) {
        // Because the entry is removed first, a repeated cancel, or a cancel after the task has
        // finished, finds nothing and does nothing.
        ProtocolCall protocolCall = mCallMap.remove(taskId);
        if (protocolCall != null) {
            protocolCall.cancel();
        }
    }

    /**
     * The method is synchronized because ++ on a volatile field is not atomic. Ids start at 0: the
     * first request gets 0 and the second gets 1.
     */
    private synchronized long generateTaskId() {
        return mTaskIdIndex++;
    }
}
