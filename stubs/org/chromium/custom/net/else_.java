/*
 * Stand-in for part of a custom Cronet network stack (org.chromium.custom.net), which no registry
 * serves: the app's host resolver that the stack asks, by its name in the code.
 */
package org.chromium.custom.net;

import java.net.InetAddress;
import java.util.List;

public abstract class else_ {

    public abstract List<InetAddress> lookupCache(String host);

    public abstract List<InetAddress> lookupAsync(String host, long requestId, long timeoutMillis,
                                                  HostResolveCompletionCallback callback);
}
