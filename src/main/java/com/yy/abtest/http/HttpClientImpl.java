/*
 * Default HttpClient. It sends each request as an OkHttp GET through one static OkHttpClient. That
 * client has 10-second connect, read and write timeouts, retries on connection failure and
 * resolves hosts through HttpDnsLookup. execute() tags each request with an x-traceid header,
 * enqueues it and translates OkHttp's callbacks. IO failures and non-success status codes go to
 * onError. For successful responses, the body is read fully into a string before onResponse is
 * called.
 */
package com.yy.abtest.http;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.yy.abtest.http.dns.HttpDnsLookup;
import com.yy.abtest.util.Log2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientImpl implements HttpClient {

    private static HttpClientImpl instance = new HttpClientImpl();
    private static OkHttpClient client = null;
    static {
        // Built once when the class loads. An exception during the build becomes a
        // RuntimeException, which makes class initialization fail.
        client = createClient();
    }

    public static HttpClientImpl getInstance() {
        return instance;
    }

    private static OkHttpClient createClient() {
        try {
            // 超时时间均为10000毫秒
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true);
            return builder.dns(HttpDnsLookup.getInstance()).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a random UUID, a hyphen, then the local time as yyyyMMddHHmm (twelve digits, to the
     * minute). If formatting fails, the value ends with the bare hyphen.
     */
    private String getValue() {
        StringBuilder s = new StringBuilder();
        s.append(UUID.randomUUID().toString());
        s.append("-");
        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyyMMddHHmm");
            s.append(simpleDateFormat.format(new Date(System.currentTimeMillis())));
        } catch (Exception e) {
            Log2.error("HttpClientException: " + e.getMessage());
        }
        return s.toString();
    }

    @Override
    public void execute(HttpRequest httpRequest, final ResponseCallback callback) {
        // Request.Builder.url throws IllegalArgumentException on the caller's thread if getUrl()
        // is not a valid http or https URL.
        Request request = new Request.Builder()
                .url(httpRequest.getUrl())
                .addHeader("x-traceid",getValue())
                .build();
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log2.error("HttpClientonFailure: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is never read on this path, so the response is closed here. The
                        // callback gets a message such as "HTTP 404".
                        if (!response.isSuccessful()) {
                            Log2.error("HttpClientonResponse code: " + response.code());
                            response.close();
                            if (callback != null) {
                                callback.onError("HTTP " + response.code());
                            }
                            return;
                        }
                        callback.onResponse(new HttpResponse2() {
                            // The field initializer reads the whole body on OkHttp's thread before
                            // onResponse runs. string() consumes and closes the body, and the
                            // cached string lets getBody() be called any number of times.
                            final String body = response.body().string();

                            @Override
                            public String getBody() {
                                return body;
                            }
                        });
                    }
                });
    }

}
