/*
 * Hooks a Toast, on API level 25 only, by replacing through reflection the Handler inside its
 * internal mTN object with a SafeHandler. The SafeHandler forwards each message and catches
 * whatever the inner dispatch throws. The reflected Field objects are looked up once and cached in
 * static fields for later calls. Any failure during lookup or replacement is logged and the same
 * toast is returned unhooked. In non-debuggable builds SafeHandler only logs dispatch errors; in
 * debuggable builds it rethrows them, except WindowManager.BadTokenException.
 */
package com.template.util.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;

import java.lang.reflect.Field;
import java.util.Locale;

public class SafetyToastUtil {

    private static final String TAG = "SafeToast";

    private static Field sTNField;
    private static Field sHandlerField;

    /**
     * Returns the same instance whether or not the hook succeeded, so callers can use the result
     * in place of the argument.
     */
    public static Toast wrap(Toast toast) {

        if (!checkIfNeedToHook()) {
            return toast;
        }

        try {
            initField(toast);
            replaceHandler(toast);

        } catch(Throwable e){
            MLog.info(TAG, "replace SafeHandler Error! \n %s ",
                          Log.getStackTraceString(e));
        }

        return toast;
    }

    /**
     * Matches SDK_INT 25 exactly; on 24 or 26, for example, wrap returns the toast untouched.
     */
    private static boolean checkIfNeedToHook(){
        return Build.VERSION.SDK_INT == 25;
    }

    /**
     * The handler field is resolved on the runtime class of this toast's mTN value, so a live
     * toast is needed for the first lookup; after that, both fields stay cached for every later
     * toast.
     */
    private static void initField(Toast toast) throws Exception {
        if (sTNField == null) {
            sTNField = Toast.class.getDeclaredField("mTN");
            sTNField.setAccessible(true);
        }

        if (sTNField != null && sHandlerField == null) {
            sHandlerField = sTNField.get(toast).getClass().getDeclaredField("mHandler");
            sHandlerField.setAccessible(true);
        }
    }

    private static void replaceHandler(Toast toast) throws Exception {

        // Both fields must be resolved; otherwise the toast keeps its original handler and only a
        // failure line is logged.
        if (sHandlerField != null && sTNField != null) {
            Object tn = sTNField.get(toast);
            Handler preHandler = (Handler) sHandlerField.get(tn);
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none; wrap catches that exception and returns the toast unhooked.
            SafeHandler safeHandler = new SafeHandler(preHandler);
            sHandlerField.set(tn, safeHandler);
            MLog.info(TAG, "replace SafeHandler Success");

        } else {
            MLog.info(TAG, "replace SafeHandler Failed!");
        }
    }

    /**
     * SafeHandler
     */
    private static class SafeHandler extends Handler {

        /**
         * The toast's original handler; every message this handler receives is forwarded to it.
         */
        private Handler mInner = null;
        private String mInvokeMessage = "";

        SafeHandler(Handler inner) {
            this.mInner = inner;

            // Records the stack frame at index 6 as "class:method(file:line)" so later dispatch
            // errors can be tied to the code that created the toast; with 6 or fewer frames the
            // message stays empty.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements.length > 6) {
                StackTraceElement element = elements[6];
                mInvokeMessage = String.format(Locale.US,
                                              "%s:%s(%s:%d)",
                                              element.getClassName(),
                                              element.getMethodName(),
                                              element.getFileName(),
                                              element.getLineNumber());
            }
        }

        @Override
        public void dispatchMessage(Message msg) {

            try {
                mInner.dispatchMessage(msg);

            } catch (Throwable e) {
                MLog.error(TAG,
                           "SafeToastHandler dispatch Message Error! ### %s \n %s",
                           mInvokeMessage,
                           Log.getStackTraceString(e));

                // Debuggable builds surface every error except BadTokenException, which is only
                // logged; other builds log every error and continue.
                if (BasicConfig.getInstance().isDebuggable()) {
                    if (e instanceof WindowManager.BadTokenException) {
                        return;
                    }
                    // Rethrowing the caught Throwable compiles because Java's precise rethrow sees
                    // that the try block throws no checked exceptions.
                    throw e;
                }
            }
        }
    }

}
