/*
 * Static image helpers: a process-wide LRU cache of BitmapDrawables keyed by string, app-wide
 * pause and resume of Glide requests, and starting or stopping Animatable drawables as their
 * ImageView attaches, detaches or gets a new drawable.
 */
package com.template.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.template.util.BasicConfig;

import java.util.concurrent.ExecutorService;

/**
 * Memory cache of decoded bitmaps, pause and resume of Glide's requests, and the start and stop
 * of animated drawables as their views come and go.
 */
public class ImageLoader {

    /**
     * Extra image-cache logging in debuggable builds.
     */
    public static boolean sDebugSwitch = false;

    /**
     * Capacity is one eighth of the VM's maximum heap in bytes, capped at Integer.MAX_VALUE
     * because LruCache sizes are ints; a 256 MiB heap gives 32 MiB.
     */
    private static final LruCache<String, BitmapDrawable> sMemoryCache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    Bitmap bitmap = value.getBitmap();
                    // Entries are weighed by bitmap byte count; a drawable without a bitmap counts
                    // as 1 so it still takes room.
                    return bitmap == null ? 1 : bitmap.getByteCount();
                }
            };

    private static volatile ExecutorService sExecutor;

    public static BitmapDrawable getBitmapFromCache(String key) {
        // A null key reads as a miss, and a null key or value is dropped on put, because LruCache
        // throws on nulls.
        return key == null ? null : sMemoryCache.get(key);
    }

    public static void addBitmapToCache(String key, BitmapDrawable value) {
        if (key != null && value != null) {
            sMemoryCache.put(key, value);
        }
    }

    /**
     * The executor that image work runs on (GlideExecutorAdapter sets it).
     */
    public static void setExecutor(ExecutorService executor) {
        sExecutor = executor;
    }

    public static void pauseRequests() {
        // With the application context this pauses the application-level request manager, not
        // those tied to an activity or fragment.
        Glide.with(BasicConfig.getInstance().getAppContext()).pauseRequests();
    }

    public static void resumeRequests() {
        Glide.with(BasicConfig.getInstance().getAppContext()).resumeRequests();
    }

    public static void onDetachedFromWindow(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Stopping on detach keeps animations of views off the window from running.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public static void onAttachedFromWindow(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Starts only when the view and its ancestors are visible.
        if (drawable instanceof Animatable && view.isShown()) {
            ((Animatable) drawable).start();
        }
    }

    public static void onImageDrawableUpdated(ImageView view, Drawable drawable) {
        // A window token means the view is attached; a drawable set before attaching is started by
        // onAttachedFromWindow instead.
        if (drawable instanceof Animatable && view.getWindowToken() != null) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * The bitmap a drawable draws, for bitmap and GIF drawables; null for others.
     */
    public static Bitmap getBitmapFromCustomDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof GifDrawable) {
            // For a GIF this is its first frame, not the frame on screen.
            return ((GifDrawable) drawable).getFirstFrame();
        }
        return null;
    }
}
