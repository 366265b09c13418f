/*
 * Maps file paths to soft references to decoded bitmaps, which the garbage collector may clear
 * under memory pressure.
 */
package com.zalsaza.common;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftBitmapCache {
        HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

        public interface BitmapLoadListener {
            void onBitmapLoaded(Bitmap bitmap, String path);
        }

}
