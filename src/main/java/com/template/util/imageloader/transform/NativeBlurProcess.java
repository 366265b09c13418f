/*
 * Blurs a Bitmap in native code from a library that the static initializer loads once; if that
 * load failed, blur hands back its input unchanged. Each blur works on a mutable ARGB_8888 copy of
 * the input. It runs the native routine twice on the calling thread, as round 1 and then round 2,
 * and returns that copy, leaving the caller's bitmap aside.
 */
package com.template.util.imageloader.transform;

import android.graphics.Bitmap;

import com.template.util.BasicConfig;
import com.template.util.DontProguardClass;
import com.template.util.log.MLog;
import com.template.util.sodynamicload.SoDynamicLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

@DontProguardClass
public class NativeBlurProcess {

    private static final String TAG = "NativeBlurProcess";

    /**
     * Set only after loadSo returns without throwing; any Throwable, including a link error,
     * leaves it false.
     */
    private static AtomicBoolean isLoadLibraryOk = new AtomicBoolean(false);

    static {
        try {
            SoDynamicLoader.loadSo("stackblur");
            isLoadLibraryOk.set(true);
            MLog.info(TAG, "loadLibrary success!");
        } catch (Throwable e) {
            MLog.error(TAG, "loadLibrary error!"+e);
        }
    }


    public static Bitmap blur(Bitmap original, float radius, boolean deBugMode) {
        // A null input or a missing library returns the argument itself, possibly null, instead of
        // a copy.
        if(!isLoadLibraryOk.get() || original == null) {
            MLog.info(TAG, original==null?"original null!":"isLoadLibraryOk false!");
            return original;
        }

        // Timing and logging run only in debuggable builds; otherwise sTime stays 0 and the end
        // log is skipped as well.
        long sTime = 0;
        if (BasicConfig.getInstance().isDebuggable()) {
            sTime = System.currentTimeMillis();
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "blur begin, radius = " + radius);
            }
        }

        Bitmap newBitmap = original.copy(Bitmap.Config.ARGB_8888, true);

        // One core with index 0 means each pass covers the whole bitmap in a single call. The
        // float radius is truncated, so 4.7 blurs with 4.
        final int cores = 1;

        int step = 1;

        // 在同一份拷贝上依次执行第 1、2 轮模糊
        functionToBlur(newBitmap, (int) radius, cores, 0, step);
        functionToBlur(newBitmap, (int) radius, cores, 0, step+1);

        if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
            long eTime = System.currentTimeMillis();
            MLog.debug(TAG, "blur radius:" + radius + " end, cast time  = " + (eTime - sTime));
        }

        return newBitmap;
    }

    /**
     * Bundles the arguments of one native call as a Callable that returns null after the call
     * completes.
     */
    private static class NativeTask implements Callable<Void> {
        private final Bitmap bitmapOut;
        private final int radius;
        private final int totalCores;
        private final int coreIndex;
        private final int round;

        NativeTask(Bitmap bitmapOut, int radius, int totalCores, int coreIndex, int round) {
            this.bitmapOut = bitmapOut;
            this.radius = radius;
            this.totalCores = totalCores;
            this.coreIndex = coreIndex;
            this.round = round;
        }

        @Override
        public Void call() throws Exception {
            functionToBlur(bitmapOut, radius, totalCores, coreIndex, round);
            return null;
        }
    }

    private native static void functionToBlur(Bitmap bitmapOut, int radius, int totalCores, int coreIndex, int round);

}
