/*
 * Wraps each response body in a source that counts bytes as the caller reads them. When the stream
 * ends or a read fails, it reports the average speed to DownloadSpeedMonitor. Timing starts when
 * the wrapper is created, after chain.proceed has returned the response headers, so it covers only
 * the body transfer. The body keeps its original content type and length; only how it is read
 * changes.
 */
package com.template.common.network.intercepter;

import android.os.SystemClock;

import com.template.util.share.DownloadSpeedMonitor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载速度统计
 */
public class DownloadSpeedInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();

        Response.Builder builder = response.newBuilder();

        //替换body
        RealResponseBody trackedBody = null;
        if (responseBody != null) {
            MediaType contentType = responseBody.contentType();
            // RealResponseBody takes the content type as a string, so a missing type becomes an
            // empty string.
            String contentTypeString = contentType == null ? "" : contentType.toString();
            trackedBody = new RealResponseBody(contentTypeString, responseBody.contentLength(),
                    Okio.buffer(new SpeedTrackingSource(responseBody.source())));
        }

        return builder.body(trackedBody).build();
    }
    private class SpeedTrackingSource extends ForwardingSource {
        /** Number of bytes read on the source stream (so far). */
        private long totalBytes = 0L;
        private long startTimeNanos = SystemClock.elapsedRealtimeNanos();

        SpeedTrackingSource(Source source) {
            super(source);
        }

        @Override public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead;
            try {
                bytesRead = super.read(sink, byteCount);
            } catch (Throwable t) {
                final long now = SystemClock.elapsedRealtimeNanos();
                final long deltaNanos = now - startTimeNanos;
                // A sample is taken only when the transfer lasted more than 100,000 ns and moved
                // more than 5000 bytes. The exception is rethrown after reporting, so callers
                // still see the failure.
                if (deltaNanos > 100000L && totalBytes > 5000L) {
                    // 下载结束
                    float time = deltaNanos / 1000000000.0f;
                    // Speed is in KiB per second. For example, 51200 bytes read over 2.0 s gives
                    // 51200 >> 10 = 50 KiB, and 50 / 2.0 = 25. The variable named costMs holds
                    // seconds.
                    long kibSize = totalBytes >> 10;
                    float costMs = time;
                    int speed = (int) (kibSize / costMs);
                    tv.athena.klog.api.KLog.d("DownloadSpeedIntercepter", "Speed Size %s/%s = %s", totalBytes, costMs,
                            speed);
                    //统计下载速度
                    DownloadSpeedMonitor.INSTANCE.addSpeedSample(totalBytes, speed, 2);
                }
                throw t;
            }

            final long now = SystemClock.elapsedRealtimeNanos();
            final long deltaNanos = now - startTimeNanos;//下载总耗时，纳秒
            // A read that returns -1 (end of stream), or 0, takes the else branch, which records
            // the sample if the thresholds are met.
            if (bytesRead > 0L) {
                // 更新总下载字节数
                totalBytes += bytesRead;
            } else if (deltaNanos > 100000L && totalBytes > 5000L) {
                // 下载结束
                float time = deltaNanos / 1000000000.0f;

                long kibSize = totalBytes >> 10;
                float costMs = time;
                int speed = (int) (kibSize / costMs);

                tv.athena.klog.api.KLog.d("DownloadSpeedIntercepter", "Speed Size %s/%s = %s", totalBytes, costMs,
                        speed);
                //统计下载速度
                DownloadSpeedMonitor.INSTANCE.addSpeedSample(totalBytes, speed, 2);
            }
            return bytesRead;
        }
    }
}
