/*
 * Writes one KLog line per OkHttp call event under the tag OkHttpEvent, so a call can be followed
 * from start through DNS, connect, headers and bodies to its end or failure. Each override calls
 * the base EventListener method first and then logs. Routine steps log at debug, DNS results and
 * connection acquisition at info, and failures at warning with the stack trace. Most lines
 * identify the call through getUrl, and header contents appear only when BasicConfig reports a
 * debuggable build.
 */
package com.template.common.network.event;

import android.text.TextUtils;
import android.util.Log;

import com.template.util.BasicConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import tv.athena.klog.api.KLog;

/**
 * Log all the events
 */
public class LoggingEventListener extends EventListener {
    @Override
    public void callStart(Call call) {
        super.callStart(call);

        KLog.d("OkHttpEvent", "CallStart: URL: " + getUrl(call));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);

        KLog.d("OkHttpEvent", "Dns Start: Domain: %s  URL: %s ", domainName, getUrl(call));
    }

    @Override
    public void dnsEnd(Call call, String domainName,
                      List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);

        // Logs the whole resolved list, so a host with several addresses shows all of them in the
        // order they were returned.
        KLog.i("OkHttpEvent", "Dns End: Domain: %s   Ips: %s", domainName, inetAddressList);
    }

    @Override
    public void connectStart(Call call,
                      InetSocketAddress inetSocketAddress,
                      Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);

        KLog.d("OkHttpEvent", "Connect Start: URL: %s   Address: %s  Proxy: %s ",
                getUrl(call), inetSocketAddress, proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);

        KLog.d("OkHttpEvent", "Secure Connect Start: URL: %s", getUrl(call));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);

        KLog.d("OkHttpEvent", "Secure Connect End: URL: %s Handshake: %s", getUrl(call), handshake);
    }

    @Override
    public void connectEnd(Call call,
                       InetSocketAddress inetSocketAddress,
                       Proxy proxy,
                       Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);

        KLog.d("OkHttpEvent", "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ",
                getUrl(call), protocol, inetSocketAddress, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                       Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);

        // Log.getStackTraceString returns an empty string when the exception chain contains an
        // UnknownHostException, so DNS-caused failures show an empty Exception field.
        KLog.w("OkHttpEvent",
                "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s",
                getUrl(call), inetSocketAddress, proxy, protocol,
                Log.getStackTraceString(ioe));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);

        // A null connection is tolerated here, and empty strings take the place of the hash code
        // and the socket.
        KLog.i("OkHttpEvent",
                "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                getUrl(call), connection,
                connection != null ? connection.hashCode() : "",
                connection != null ? connection.socket() : "");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);

        // The same hash code is logged on acquire and on release, so the two lines for one pooled
        // connection can be paired.
        KLog.d("OkHttpEvent",
                "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                getUrl(call), connection,
                connection.hashCode(),
                connection.socket());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);

        KLog.d("OkHttpEvent", "request Header Start! URL: %s", getUrl(call));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);

        // Request headers may carry credentials, so they are only logged in debuggable builds
        if (BasicConfig.getInstance().isDebuggable()) {
            KLog.d("OkHttpEvent", "request Headers End! URL: %s  Headers: %s",
                    getUrl(call),
                    request.headers());
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);

        KLog.d("OkHttpEvent", "request Body Start! URL: %s", getUrl(call));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);

        KLog.d("OkHttpEvent", "request Body End! URL: %s SIZE:%d", getUrl(call), byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);

        KLog.d("OkHttpEvent", "response Header Start! URL: %s", getUrl(call));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);

        // Response headers are gated the same way as request headers. This line logs the full URL
        // from call.request() rather than the getUrl form.
        if (BasicConfig.getInstance().isDebuggable()) {
            KLog.d("OkHttpEvent",
                    "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ",
                    call.request().url(),
                    getTraceId(response.request()),
                    response.code(),
                    response.headers());
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);

        KLog.d("OkHttpEvent", "response Body Start! URL: %s", getUrl(call));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);

        KLog.d("OkHttpEvent", "response Body End! URL: %s BodySize: %d", getUrl(call), byteCount);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);

        KLog.d("OkHttpEvent", "Call End! URL: %s ", getUrl(call));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);

        // The stack trace is converted the same way as in connectFailed, so an
        // UnknownHostException cause also prints as empty.
        KLog.w("OkHttpEvent", "Call Failed! URL: %s Exception: %s", getUrl(call),
                Log.getStackTraceString(ioe));
    }

    /**
     * Passes the whole URL string, query included, to HttpMonitorUtils.INSTANCE.getUrlPrefix and
     * returns that result unchanged. A null call throws NullPointerException.
     */
    public static String getUrl(Call call) {
        return HttpMonitorUtils.INSTANCE.getUrlPrefix(call.request().url().toString());
    }

    /**
     * Prefers the X-traceid header and falls back to traceid only when the first is absent or
     * empty. A null request, or a request with neither header, yields an empty string and never
     * null. For example, a request carrying only traceid: abc returns abc, while one with
     * X-traceid: xyz returns xyz whatever traceid holds.
     */
    public static String getTraceId(Request request) {
        if (request == null) {
            return "";
        }
        String traceId = request.header("X-traceid");
        if (TextUtils.isEmpty(traceId)) {
            traceId = request.header("traceid");
        }

        return traceId == null ? "" : traceId;
    }
}
