/*
 * Decodes the file at path on this thread, caches a soft reference under that path, then sends the
 * bitmap to handler as message 0; all three fields must be set before start().
 */
package com.zalsaza.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class BitmapDecodeThread extends Thread {

    Handler handler;
    String path;
    SoftBitmapCache cache;

    @Override
    public void run() {     //decode, put into cache, send to handler
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        cache.bitmapCache.put(path, new SoftReference<>(bitmap));
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
    }

}
