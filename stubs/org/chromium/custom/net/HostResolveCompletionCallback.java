/*
 * Stand-in for part of a custom Cronet network stack (org.chromium.custom.net), which no registry
 * serves: the answer of an asynchronous host lookup.
 */
package org.chromium.custom.net;

import java.net.InetAddress;
import java.util.List;

public abstract class HostResolveCompletionCallback {
    public HostResolveCompletionCallback(Object request) {
        // the request is kept by the caller's own subclass
    }

    public abstract void onSucces(List<InetAddress> addresses);

    public abstract void onError(int errorCode);
}
