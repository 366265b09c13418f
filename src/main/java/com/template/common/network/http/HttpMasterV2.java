/*
 * Works like HttpMaster as a task-based front end to Retrofit, but runs each request as a
 * ProtocolCallV2, adds a forceRefresh choice of call, and can cancel every pending task at once.
 * The test flag chooses the base URL only when BasicConfig reports a debuggable build. init fixes
 * that URL when it builds Retrofit, so setTest must come first. Each task stays in mCallMap from
 * just before enqueue until the finish listener, cancel or cancelAll removes it.
 */
package com.template.common.network.http;

import com.template.common.network.http.cache.ApiRequest;
import com.template.common.network.http.cache.ProtocolCallV2;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.util.CachePolicy;
import com.template.util.BasicConfig;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.log.MLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum HttpMasterV2 {
    INSTANCE;

    private boolean mIsTest = false;
    private volatile long mTaskIdIndex = 0;
    private Retrofit mRetrofit;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";
    private String mBaseUrlPre = "";

    private Map<Long, ProtocolCallV2> mCallMap = new ConcurrentHashMap<>();

    public void init(String baseUrl, String baseUrlTest, String baseUrlPre) {
        mBaseUrl = baseUrl;
        mBaseUrlTest = baseUrlTest;
        mBaseUrlPre = baseUrlPre;
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(new ProtocolConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(4));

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

    /**
     * Example: a debuggable build with mIsTest true gets mBaseUrlTest, while a non-debuggable
     * build with mIsTest true still gets mBaseUrl.
     */
    private String baseUrl() {
        if (BasicConfig.getInstance().isDebuggable()) {
            if (mIsTest) {
                return mBaseUrlTest;
            } else {
                return mBaseUrl;
            }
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
        // forceRefresh takes priority over useCache: when both are true, createRawCall is used.
        // ApiRequest's default createRawCall returns null unless a subclass overrides it.
        Call call =
                request.options.forceRefresh ? request.createRawCall() : request.options.useCache ?
                        request.createHttpResponseCall() : request.createCall();
        ProtocolCallV2 protocolCall = new ProtocolCallV2(taskId, call, request, policy, callback, new ProtocolCallV2.OnFinishListener() {
            @Override
            public void onFinish(long taskId, ProtocolCallV2 call) {
                MLog.debug("HttpMasterV2", "execute complete");
                mCallMap.remove(taskId);
            }
        });
        // Registering before enqueue means the listener's remove always finds the entry that was
        // put here.
        mCallMap.put(taskId, protocolCall);
        protocolCall.enqueue();
        return taskId;
    }

    public void cancel(long taskId) {
        // Removing before cancelling makes a repeated cancel, or a cancel of an id that has
        // already finished, a no-op.
        ProtocolCallV2 protocolCall = mCallMap.remove(taskId);
        if (protocolCall != null) {
            protocolCall.cancel();
        }
    }

    public void cancelAll() {
        // Cancelling a task also clears its callback, so posts already queued for these tasks
        // report nothing. The map is emptied once the loop is done.
        for (Map.Entry<Long, ProtocolCallV2> entry : mCallMap.entrySet()) {
            entry.getValue().cancel();
        }
        mCallMap.clear();
    }

    /**
     * Synchronized because ++ on a volatile field is not atomic. Ids count up from 0.
     */
    private synchronized long generateTaskId() {
        return mTaskIdIndex++;
    }
}
