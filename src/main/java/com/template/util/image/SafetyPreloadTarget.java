package com.template.util.image;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a resource into the caches only, then clears its request on the main thread. A clear that
 * fails (the manager is gone with its screen) is ignored.
 */
public final class SafetyPreloadTarget<Z> extends SimpleTarget<Z> {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final RequestManager mRequestManager;

    public static <Z> SafetyPreloadTarget<Z> obtain(RequestManager requestManager, int width, int height) {
        return new SafetyPreloadTarget<>(requestManager, width, height);
    }

    private SafetyPreloadTarget(RequestManager requestManager, int width, int height) {
        super(width, height);
        mRequestManager = requestManager;
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mRequestManager.clear(SafetyPreloadTarget.this);
                } catch (Exception e) {
                    // the request's screen is gone: nothing left to clear
                }
            }
        });
    }
}
