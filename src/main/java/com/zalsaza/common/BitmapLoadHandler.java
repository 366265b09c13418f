/*
 * Passes each message's bitmap, with path, to the listener on this handler's looper thread.
 */
package com.zalsaza.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapLoadHandler extends Handler {

    String path;
    SoftBitmapCache.BitmapLoadListener listener;

    @Override
    public void handleMessage(Message msg) {
        listener.onBitmapLoaded((Bitmap) msg.obj, path);
    }

}
