/*
 * Fans each OkHttp call event out to a fixed set of listeners, so one client can drive several
 * independent listeners at once. Each override loops over the array in constructor order and
 * passes its arguments on unchanged. Nothing is filtered, reordered or buffered, and the array is
 * the only state. notifyRequest is not part of EventListener and reaches only those listeners that
 * also implement ConnectionMonitor.
 */
package com.template.common.network.event;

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

import org.jetbrains.annotations.NotNull;

/**
 * Because it implements ConnectionMonitor itself, the composite can be passed where a
 * ConnectionMonitor is expected while still delegating to its members.
 */
public final class CompositeEventListener extends EventListener implements ConnectionMonitor {

    /**
     * The varargs array is stored as passed and never replaced, and every event reads it again, so
     * a caller that later writes into that same array changes who is notified.
     */
    private final EventListener[] listeners;

    /**
     * With no arguments the array is empty and every event does nothing. An explicit null array
     * makes the first event throw NullPointerException when its loop starts. A listener that
     * appears twice is notified twice.
     */
    public CompositeEventListener(EventListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void callStart(Call call) {
        // Listeners run one after another on the calling thread. If one throws, the loop stops and
        // the listeners after it miss this event.
        for (EventListener listener : listeners) {
            listener.callStart(call);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener listener : listeners) {
            listener.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        for (EventListener listener : listeners) {
            listener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener listener : listeners) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : listeners) {
            listener.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (EventListener listener : listeners) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (EventListener listener : listeners) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    /**
     * The failure exception is forwarded untouched, so every listener sees the same IOException
     * instance.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (EventListener listener : listeners) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionReleased(call, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener listener : listeners) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener listener : listeners) {
            listener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : listeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener listener : listeners) {
            listener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void callEnd(Call call) {
        for (EventListener listener : listeners) {
            listener.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener listener : listeners) {
            listener.callFailed(call, ioe);
        }
    }

    @Override
    public void notifyRequest(@NotNull Call request ) {
        // only forwarded to listeners that are ConnectionMonitors
        for (EventListener listener : listeners) {
            // Members that are plain EventListeners are skipped without notice. A composite nested
            // inside another composite is itself a ConnectionMonitor, so it passes the call on to
            // its own monitoring members.
            if (listener instanceof ConnectionMonitor) {
                ((ConnectionMonitor) listener).notifyRequest(request);
            }
        }
    }
}
