/*
 * Bitmap drawable that remembers the Request that produced it. It holds the request only weakly,
 * so the drawable does not keep a finished or abandoned request alive.
 */
package com.template.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.template.util.http.Request;

import java.lang.ref.WeakReference;

public class AsyncBitmapDrawable extends BitmapDrawable {

    private final WeakReference<Request> bindedRequestRef;

    public AsyncBitmapDrawable(Resources res, Bitmap bitmap, Request request) {
        super(res, bitmap);
        bindedRequestRef = new WeakReference<>(request);
    }

    public Request getBindedRequest() {
        return bindedRequestRef.get();// 为空时，引用对象已经被回收
    }

}
