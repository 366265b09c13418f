/*
 * Stand-in for part of a custom Cronet network stack (org.chromium.custom.net.impl), which no
 * registry serves: wraps the app's resolver so the stack calls it through one type.
 */
package org.chromium.custom.net.impl;

import java.net.InetAddress;
import java.util.List;

import org.chromium.custom.net.HostResolveCompletionCallback;
import org.chromium.custom.net.else_;

public final class VersionSafeCallbacks {

    private VersionSafeCallbacks() {
    }

    public static final class CronetHostResolverDelegate extends else_ {
        private final else_ wrapped;

        public CronetHostResolverDelegate(else_ wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public List<InetAddress> lookupCache(String host) {
            return wrapped.lookupCache(host);
        }

        @Override
        public List<InetAddress> lookupAsync(String host, long requestId, long timeoutMillis,
                                             HostResolveCompletionCallback callback) {
            return wrapped.lookupAsync(host, requestId, timeoutMillis, callback);
        }
    }
}
