// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the vendor channels tried are kept for this run.
package com.yy.pushsvc.report;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class TokenRegisterState {
    private static final TokenRegisterState INSTANCE = new TokenRegisterState();
    private final Set<String> channels = new HashSet<>();

    public static TokenRegisterState getInstance() { return INSTANCE; }

    public synchronized void doStateCheck(Set<String> channels, Context context) {
        this.channels.addAll(channels);
    }
}
