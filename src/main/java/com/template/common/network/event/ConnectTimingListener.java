/*
 * Measures TCP connect time per call and logs it once. connectStart stores a start time from the
 * monotonic elapsedRealtime clock with the target address. Whichever of secureConnectStart,
 * connectEnd or connectFailed fires first removes that entry and logs the host, the resolved IP,
 * the elapsed milliseconds and a result flag. Later events for the same connect find no entry and
 * log nothing.
 */
package com.template.common.network.event;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;

import com.template.util.log.MLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Logs how long it takes to connect to each host.
 */
@Deprecated
public class ConnectTimingListener extends EventListener {

    /**
     * The map is synchronized because events for different calls can arrive on different threads.
     * It is keyed by Call, so a second connectStart on the same call overwrites the earlier start
     * time.
     */
    private Map<Call, Pair<Long, InetSocketAddress>> connectStarts =
            Collections.synchronizedMap(new ArrayMap<Call, Pair<Long, InetSocketAddress>>());

    @Override
    public void connectStart(Call call,
                      InetSocketAddress inetSocketAddress,
                      Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStarts.put(call, new Pair<>(SystemClock.elapsedRealtime(), inetSocketAddress));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logConnectResult(call, true);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                       @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logConnectResult(call, false);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                       @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        logConnectResult(call, true);
    }

    private void logConnectResult(Call newCall, boolean isConnectFailed){
        try{
            Pair<Long, InetSocketAddress> socketInfo = connectStarts.remove(newCall);
            if(socketInfo == null || socketInfo.first == null || socketInfo.second == null){
                return;
            }
            // For example, a start stored at 10000 ms and an end seen at 10180 ms logs Speed 180.
            long consume = SystemClock.elapsedRealtime() - socketInfo.first.longValue();
            MLog.debug("ConnectEventMointor", "Connect Host %s(%s) Speed: %s Result: %s",
                    newCall.request().url().host(), socketInfo.second.getAddress().getHostAddress(), consume, !isConnectFailed);
        }catch (Throwable e){
            MLog.error("ConnectEventMointor", "Connect Host Failed", e);
        }
    }

}
