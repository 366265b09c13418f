/*
 * Sends HTTP requests with HttpURLConnection and returns each outcome as a PushHttpResp instead of
 * throwing on network or status failures. post and postHttp write a UTF-8 form body, getModle
 * issues a GET, and getTemplateJson reads the whole body as UTF-8 text. Each method builds a fresh
 * response object, sets timeouts and headers, connects, reads, and disconnects in finally. All
 * four are synchronized static methods, so they share the class monitor and only one of them runs
 * at a time. Errors are logged through PushLog and appended to reason.
 */
package com.yy.pushsvc.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PushHttpUtil {

    private static final String TAG = "PushHttpUtil";

    /**
     * Timeouts in milliseconds, 10 s to connect and 30 s per read, shared by every request method.
     */
    private static final int CONNECT_TIMEOUT_LONG = 10 * 1000;
    private static final int READ_TIMEOUT_LONG = 30 * 1000;

    /**
     * Filled in field by field as a request goes on. The defaults (false, -1, null, null) stay for
     * any stage the request never reached, so a statusCode of -1 means no status line was read.
     */
    public static class PushHttpResp {
        public boolean isSucceed = false;
        public int statusCode = -1;
        public String reason = null;
        public String result = null;

        @Override
        public String toString() {
            return "PushHttpResp{" +
                    "isSucceed=" + isSucceed +
                    ", statusCode=" + statusCode +
                    ", reason='" + reason + '\'' +
                    ", result='" + result + '\'' +
                    '}';
        }
    }

    /**
     * POSTs params as a UTF-8 form body over HTTPS. Failures inside the request, including a
     * malformed URL or a null params, are caught, so IOException escapes only from closing the
     * stream in finally.
     */
    public synchronized static PushHttpResp post(String url, String params, boolean trustAllHosts)
            throws IOException {
        PushLog.inst().log("PushHttpUtil.post start post data");

        PushHttpResp pushHttpResp = new PushHttpResp();

        HttpsURLConnection conn = null;
        InputStream is = null;

        try {
            URL u = new URL(url);
            // The cast needs an HTTPS URL. An http URL yields a plain HttpURLConnection, the cast
            // throws ClassCastException, and the catch below records it in reason.
            conn = (HttpsURLConnection) u.openConnection();
            // The socket factory and hostname verifier can only be replaced before the connection
            // opens, so this must come before connect.
            if (trustAllHosts)
                trustAllHosts(conn);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_LONG);
            conn.setReadTimeout(READ_TIMEOUT_LONG);
            // Must be set before connect so that getOutputStream is allowed and the request
            // carries a body.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "HttpUrlConnection/Android");

            conn.connect();

            OutputStream os = conn.getOutputStream();
            // The body is encoded as UTF-8 whatever the platform default charset is.
            os.write(params.getBytes("UTF-8"));
            os.flush();
            os.close();

            // Only exactly 200 counts as success, so a 201 or 204 leaves isSucceed false.
            pushHttpResp.isSucceed = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            pushHttpResp.statusCode = conn.getResponseCode();
            pushHttpResp.reason = conn.getResponseMessage();

            // The body is read only for 200. For any other code result stays null, and only
            // statusCode and reason describe the reply.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                PushLog.inst().log("PushHttpUtil.post data succeed statusCode:" + conn.getResponseCode());
                is = conn.getInputStream();
                pushHttpResp.result = StringUtil.inStream2String(is);
                is.close();
            } else {
                PushLog.inst().log("PushHttpUtil.post data failed statusCode:" + conn.getResponseCode());
            }
        } catch (Exception e) {
            PushLog.inst().log("PushHttpUtil.post data exception:" + e.toString());
            // reason can still be null here, so a failure before the status line gives text like
            // "null java.net.UnknownHostException: ...".
            pushHttpResp.reason = pushHttpResp.reason + " " + e.toString();
        } finally {
            // Disconnecting here releases the connection even when the try block threw.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
        }
        return pushHttpResp;
    }

    /**
     * Installs, on this connection only, a TLS context built from the platform default key and
     * trust managers (the two null arguments) and a new SecureRandom, plus the default hostname
     * verifier. Failures are only printed, and the connection then keeps the factory it already
     * had.
     */
    private static void trustAllHosts(HttpsURLConnection connection) {
        try {
            PushLog.inst().log("PushHttpUtil.trustAllHosts");

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get json string
     */
    public synchronized static PushHttpResp getModle(String url, boolean fetchUnmodified)
            throws IOException {
        // Same flow as post but a GET with no body, where fetchUnmodified decides whether
        // trustAllHosts runs first. The log lines reuse the post wording, so the log alone does
        // not show which method ran.
        PushLog.inst().log("PushHttpUtil.post start post data");
        PushHttpResp pushHttpResp = new PushHttpResp();
        HttpsURLConnection conn = null;
        InputStream is = null;
        try {
            URL u = new URL(url);
            conn = (HttpsURLConnection) u.openConnection();
            if (fetchUnmodified)
                trustAllHosts(conn);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT_LONG);
            conn.setReadTimeout(READ_TIMEOUT_LONG);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("User-Agent", "HttpUrlConnection/Android");
            conn.connect();
            pushHttpResp.isSucceed = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            pushHttpResp.statusCode = conn.getResponseCode();
            pushHttpResp.reason = conn.getResponseMessage();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                PushLog.inst().log("PushHttpUtil.post data succeed statusCode:" + conn.getResponseCode());
                is = conn.getInputStream();
                pushHttpResp.result = StringUtil.inStream2String(is);
                is.close();
            } else {
                PushLog.inst().log("PushHttpUtil.post data failed statusCode:" + conn.getResponseCode());
            }
        } catch (Exception e) {
            PushLog.inst().log("PushHttpUtil.post data exception:" + e.toString());
            pushHttpResp.reason = pushHttpResp.reason + " " + e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
        }
        return pushHttpResp;
    }

    /**
     * Downloads a document over HTTPS and decodes the full body as UTF-8 into result. It never
     * reads the status code, so isSucceed stays false and statusCode stays -1 even on success, and
     * result being non-null is the only sign of success. An error status makes getInputStream
     * throw, and the catch sets reason to "null " followed by the exception text.
     */
    public synchronized static PushHttpResp getTemplateJson(String htmlUrl1, boolean fetchTips)
            throws IOException {
        PushLog.inst().log("PushHttpUtil.post start post data");
        PushHttpResp pushHttpResp = new PushHttpResp();
        HttpsURLConnection conn = null;
        try {
            URL u = new URL(htmlUrl1);
            conn = (HttpsURLConnection) u.openConnection();
            if (fetchTips)
                trustAllHosts(conn);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT_LONG);
            conn.setReadTimeout(READ_TIMEOUT_LONG);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "HttpUrlConnection/Android");
            conn.connect();
            // 将返回的输入流转换成字符串
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    conn.getInputStream());
            ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of stream. Decoding only
            // after all bytes are collected keeps multi-byte UTF-8 characters intact across chunk
            // boundaries.
            byte[] bufferOfByte = new byte[1024];
            int len = 0;
            while ((len = bufferedInputStream.read(bufferOfByte)) != -1) {
                byteArrayInputStream.write(bufferOfByte, 0, len);
            }
            pushHttpResp.result = new String(byteArrayInputStream.toByteArray(), "UTF-8");
            // These streams are closed only on the success path; after an exception, the
            // disconnect in finally is the only cleanup.
            bufferedInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
            PushLog.inst().log("PushHttpUtil.post data exception:" + e.toString());
            pushHttpResp.reason = pushHttpResp.reason + " " + e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return pushHttpResp;
    }

    /**
     * Same as post, but the connection is cast to HttpURLConnection, so both http and https URLs
     * work and the TLS settings are left unchanged.
     */
    public synchronized static PushHttpResp postHttp(String url, String params, boolean trustAllHosts)
            throws IOException {
        PushLog.inst().log("PushHttpUtil.post start post data");

        PushHttpResp pushHttpResp = new PushHttpResp();

        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_LONG);
            conn.setReadTimeout(READ_TIMEOUT_LONG);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "HttpUrlConnection/Android");

            conn.connect();

            OutputStream os = conn.getOutputStream();
            os.write(params.getBytes("UTF-8"));
            os.flush();
            os.close();

            pushHttpResp.isSucceed = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            pushHttpResp.statusCode = conn.getResponseCode();
            pushHttpResp.reason = conn.getResponseMessage();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                PushLog.inst().log("PushHttpUtil.post data succeed statusCode:" + conn.getResponseCode());
                is = conn.getInputStream();
                pushHttpResp.result = StringUtil.inStream2String(is);
                is.close();
            } else {
                PushLog.inst().log("PushHttpUtil.post data failed statusCode:" + conn.getResponseCode());
            }
        } catch (Exception e) {
            PushLog.inst().log("PushHttpUtil.post data exception:" + e.toString());
            pushHttpResp.reason = pushHttpResp.reason + " " + e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
        }
        return pushHttpResp;
    }
}
