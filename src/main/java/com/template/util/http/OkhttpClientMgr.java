/*
 * Keeps one shared set of OkHttp clients keyed by integer type, created lazily through a
 * holder-class singleton. A basic client with 10-second timeouts, only HTTP/1.1 and at most four
 * requests per host is built on first need and stored under TYPE_BASIC. Any type with no stored
 * client is served by that basic client. Custom clients are built from the basic client's builder,
 * so they inherit its settings unless the supplied builder changes them.
 */
package com.template.util.http;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

public class OkhttpClientMgr {
    /**
     * Limiting the protocol list to HTTP/1.1 keeps these clients from negotiating HTTP/2.
     */
    private static final List<Protocol> DEFAULT_PROTOCOLS = Util.immutableList(new Protocol[]{Protocol.HTTP_1_1});

    public static final int TYPE_BASIC = 1;
    public static final int TYPE_BIUGO_OLD_API = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_COMMON_PRARMS_API = 4;
    public static final int TYPE_DOWNLOAD_FILE = 5;
    public static final int TYPE_BIUGO_DOWNLOAD_FILE = 6;
    public static final int TYPE_NOIZZ_API = 7;

    public static final int DEFAULT_MAX_REQUEST_PRE_HOST = 4;//默认相同Host最多发起请求的个数
    public static final int DEFAULT_SOCKET_TIMEOUT = 10000;//默认Socket超时时间 ms
    public static final int DEFAULT_READ_TIMEOUT = 10000;
    public static final int DEFAULT_WRITE_TIMEOUT = 10000;

    //2G网络连接超时时间
    public final static int DEF_2G_CONNECT_TIMEOUT = 15 * 1000;
    //2G网络读超时(从inputStream中读数据)
    public final static int DEF_2G_READ_TIMEOUT = 15 * 1000;

    //3G网络连接超时时间
    public final static int DEF_3G_CONNECT_TIMEOUT = 12 * 1000;
    //3G网络读超时
    public final static int DEF_3G_READ_TIMEOUT = 10 * 1000;

    //4G网络连接超时时间
    public final static int DEF_4G_CONNECT_TIMEOUT = 10 * 1000;
    //4G网络读超时
    public final static int DEF_4G_READ_TIMEOUT = 8 * 1000;
    //4G网络另一种读超时
    public final static int DEF_4G_READ_TIMEOUT_IN = 10 * 1000;

    //WIFI网络连接超时时间
    public final static int DEF_WIFI_CONNECT_TIMEOUT = 10 * 1000;
    //WIFI网络读超时
    public final static int DEF_WIFI_READ_TIMEOUT = 8 * 1000;

    //未知网络连接超时时间
    public final static int DEF_UNKNOWN_CONNECT_TIMEOUT = 10 * 1000;
    //未知网络读超时
    public final static int DEF_UNKNOWN_READ_TIMEOUT = 12 * 1000;

    /**
     * The JVM initializes Holder only once, on the first call here, so exactly one manager is
     * created without explicit locking.
     */
    public static OkhttpClientMgr getIns() {
        return Holder.INSTANCE;
    }

    /**
     * Has no members and is kept only in source, so it marks int parameters as client types
     * without any runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientType {
    }

    private static class Holder {
        private static final OkhttpClientMgr INSTANCE = new OkhttpClientMgr();
    }

    private OkhttpClientMgr() {
        // The initial capacity of 7 matches the seven TYPE_ constants.
        clients = new ArrayMap<>(7);
    }

    private ArrayMap<Integer, OkHttpClient> clients;


    /**
     * Falls back rather than failing. For example, getOkHttpClient(TYPE_IMAGE) before any
     * initOkHttpClient(TYPE_IMAGE, ...) returns the basic client.
     */
    public OkHttpClient getOkHttpClient(@ClientType int type) {

        OkHttpClient client = clients.get(type);
        if (client == null) {
            return getDefaultClient();
        }
        return client;
    }

    /**
     * The first call builds the basic client and caches it under TYPE_BASIC, and later calls
     * return that same instance.
     */
    private OkHttpClient getDefaultClient() {
        OkHttpClient client = clients.get(TYPE_BASIC);
        if (client == null) {
            client = initDefaultOkHttpClient();
            // The per-host limit is set on the built client's dispatcher, so it applies to every
            // client that shares this dispatcher.
            client.dispatcher().setMaxRequestsPerHost(DEFAULT_MAX_REQUEST_PRE_HOST);
            clients.put(TYPE_BASIC, client);
        }
        return client;


    }

    private OkHttpClient initDefaultOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .protocols(DEFAULT_PROTOCOLS)
                .build();
    }


    /**
     * 可以由客户端定制 okhttpClient（例如超时时间、拦截器等），以默认 client 的 builder 为基础构造，并存为 newType 对应的 client。
     *
     * @param newType 新的type
     * @param builder imp
     * @throws NullPointerException
     */
    public void initOkHttpClient(@ClientType int newType, @NonNull OkHttpClientBuilder builder) {
        // newBuilder() carries over the basic client's timeouts, protocols and dispatcher, so the
        // limit of four requests per host still applies unless the callback replaces the
        // dispatcher. The result overwrites any client already stored under newType, even
        // TYPE_BASIC. If the callback returns null, getOkHttpClient for that type falls back to
        // the basic client.
        @SuppressWarnings("NullableProblems") OkHttpClient client = builder.build(getDefaultClient().newBuilder());
        clients.put(newType, client);
    }

    /**
     * Receives a builder already seeded from the basic client and returns the finished client to
     * store.
     */
    public interface OkHttpClientBuilder {
        OkHttpClient build(OkHttpClient.Builder builder);
    }


}
