/*
 * Stand-in for part of a custom Cronet network stack (org.chromium.custom.net), which no registry
 * serves: the extra statistics of a finished request, by their names in the code.
 */
package org.chromium.custom.net;

public abstract class RequestFinishedInfo {

    public abstract static class if_ {
        public abstract boolean hasExtStatDetail();

        public abstract String getExtStatDetail();
    }
}
