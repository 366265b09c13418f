/*
 * Bridges lifecycle events to a ShakeDetectorWrapper. ON_RESUME calls its onResume and ON_PAUSE
 * calls its onStop; when a MethodCallsLogger is given, each call happens only if the logger
 * approves it. Other events and the onAny pass do nothing.
 */
package com.template.edit.videoeditor.detector;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ShakeDetectorWrapper_LifecycleAdapter implements GeneratedAdapter {
    final ShakeDetectorWrapper mReceiver;

    ShakeDetectorWrapper_LifecycleAdapter(ShakeDetectorWrapper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // The approval key names the method actually called, onStop, not the event.
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
