/*
 * Follows the same pattern as HttpMaster: init builds one Retrofit, and each request gets a
 * numbered task that is held in mCallMap until it finishes or is cancelled. Here each request runs
 * as a ProtocolCallV2, so an HttpResponse code of 0 means success and cancel also drops the
 * callback. The test base URL is used only in debuggable builds, and it is fixed when init builds
 * Retrofit, so setTest has to come first. There is no forceRefresh branch and no cancelAll.
 */
package com.template.common.network.http;

import com.template.common.network.http.cache.ApiRequest;
import com.template.common.network.http.cache.ProtocolCallV2;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.util.CachePolicy;
import com.template.util.BasicConfig;
import com.template.util.http.OkhttpClientMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum HttpMasterV3 {
    INSTANCE;

    private boolean mIsTest = false;
    private volatile long mTaskIdIndex = 0;
    private Retrofit mRetrofit;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";
    private Map<Long, ProtocolCallV2> mCallMap = new ConcurrentHashMap<>();

    public void init(String baseUrl, String baseUrlTest) {
        mBaseUrl = baseUrl;
        mBaseUrlTest = baseUrlTest;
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
     * Example: in a non-debuggable build mBaseUrl is returned whatever setTest was given.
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
        // useCache picks the HttpResponse-wrapped call that ProtocolCallV2 unwraps. Otherwise
        // createCall's body is delivered as it is.
        Call call = request.options.useCache ? request.createHttpResponseCall() : request.createCall();
        ProtocolCallV2 protocolCall = new ProtocolCallV2(taskId, call, request, policy, callback, new ProtocolCallV2.OnFinishListener() {
            @Override
            public void onFinish(long taskId, ProtocolCallV2 call) {
                mCallMap.remove(taskId);
            }
        });
        // The put comes before enqueue so the finish listener cannot remove an entry that does not
        // yet exist.
        mCallMap.put(taskId, protocolCall);
        protocolCall.enqueue();
        return taskId;
    }

    public void cancel(long taskId) {
        // The entry is removed first, so an unknown or finished id does nothing.
        ProtocolCallV2 protocolCall = mCallMap.remove(taskId);
        if (protocolCall != null) {
            protocolCall.cancel();
        }
    }

    /**
     * Synchronized because ++ is not atomic even on a volatile field. The first id is 0.
     */
    private synchronized long generateTaskId() {
        return mTaskIdIndex++;
    }
}
