/*
 * Samples download speed without parsing the response. The interceptor swaps the response body for
 * one that reads through SpeedSampleSource and keeps the content type and length. As the caller
 * reads, the source counts bytes. When a read returns no bytes, as at end of stream, or when a
 * read throws, it reports the byte count and a KB/s figure to DownloadSpeedMonitor and KLog. A
 * report is made only once more than 5000 bytes and more than 0.1 ms have passed.
 */
package com.template.list.network.intercepter;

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

import tv.athena.klog.api.KLog;

/**
 * 不解析内容，用SpeedSampleSource包装响应体统计下载速度
 *
 */
public class DownloadSpeedInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();
        RealResponseBody speedCountBody;
        if (responseBody != null) {
            MediaType contentType = responseBody.contentType();
            // The wrapped body keeps the original content length, because counting bytes does not
            // change the data.
            speedCountBody = new RealResponseBody((contentType == null ?
                    "" : contentType.toString()),
                    responseBody.contentLength(),
                    Okio.buffer(new SpeedSampleSource(responseBody.source())));
        } else {
            // A response without a body is rebuilt with a null body.
            speedCountBody = null;
        }
        return response.newBuilder().body(speedCountBody).build();
    }

    private class SpeedSampleSource extends ForwardingSource {
        private long bytesRead = 0;
        /**
         * Timing starts when the source is built, when the response is wrapped. Any delay before
         * the caller starts reading counts toward the cost.
         */
        private long startTimeNanos = 0;

        SpeedSampleSource(Source source) {
            super(source);
            startTimeNanos = SystemClock.elapsedRealtimeNanos();
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long actualRead = 0;
            long costNanos = 0;

            try {
                actualRead = super.read(sink, byteCount);
                costNanos = SystemClock.elapsedRealtimeNanos() - startTimeNanos;
            } catch (Throwable ex) {
                costNanos = SystemClock.elapsedRealtimeNanos() - startTimeNanos;

                // 100 * 1000 ns is 0.1 ms. Both thresholds must pass, so short or tiny transfers
                // are never sampled.
                if (costNanos > 100 * 1000 && bytesRead > 5000) {
                    float cost = costNanos / 1000000000.f;
                    // bytesRead >> 10 gives whole KB, rounded down. For example, 20480 bytes over
                    // 0.5 s gives 20 / 0.5 = 40 KB/s.
                    int speedKb = (int) ((bytesRead >> 10) / cost);
                    KLog.d("DownloadSpeedIntercepter", "Speed Size %s/%s = %s", bytesRead, cost, speedKb);
                    DownloadSpeedMonitor.INSTANCE.addSpeedSample(bytesRead, speedKb
                            , 2);
                }
                throw ex;
            }

            // Only positive reads add to the count. -1 at end of stream, or 0, takes the reporting
            // branch instead.
            if (actualRead > 0) {
                bytesRead += actualRead;
            } else if (costNanos > 100 * 1000 && bytesRead > 5000) {
                float cost = costNanos / 1000000000.f;
                int speedKb = (int) ((bytesRead >> 10) / cost);
                KLog.d("DownloadSpeedIntercepter", "Speed Size %s/%s = %s", bytesRead, cost, speedKb);
                DownloadSpeedMonitor.INSTANCE.addSpeedSample(bytesRead, speedKb
                        , 2);
            }
            return actualRead;
        }

    }
}
