/*
 * Resolves ColorStateList resources on older platforms with per-Context caching. On API 23 and
 * above, it hands off directly to the framework. Below that, it tries the cache for the Context,
 * then inflates the XML with the Context's theme, then caches the result. If the resource is a
 * plain color or inflation fails, it falls back to ContextCompat. Cache entries are tied to the
 * Configuration they were made under and are dropped when it changes. Drawables are delegated to
 * AppCompatDrawableManager.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class AppCompatResources {

    private AppCompatResources() {
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        // From API 23, Context.getColorStateList resolves theme attributes itself, so the cache is
        // bypassed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }

        final ColorStateList csl = getCachedColorStateList(context, resId);
        if (csl != null) {
            return csl;
        }

        final ColorStateList insertColorState = inflateColorStateList(context, resId);
        if (insertColorState != null) {
            cacheColorStateList(context, resId, insertColorState);
            return insertColorState;
        }

        // Reached when the resource is a plain color or its XML could not be inflated.
        return ContextCompat.getColorStateList(context, resId);
    }

    public static @Nullable Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static @Nullable ColorStateList inflateColorStateList(Context context, int resId) {
        // A plain color needs no XML parsing. Returning null sends the caller to the ContextCompat
        // fallback.
        if (isColorResource(context, resId)) {
            // If the resource is a color, just return null so that the framework can
            // handle the color for us
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser xmlParser = r.getXml(resId);
        try {
            return ColorStateListInflater.createFromXml(r, xmlParser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
        } finally {
            // The parser is closed on success and on failure alike.
            xmlParser.close();
        }
        return null;
    }

    /**
     * Each thread gets one reusable TypedValue, so resource lookups allocate nothing and threads
     * never share a value.
     */
    private static final ThreadLocal<TypedValue> sTypedValue = new ThreadLocal<>();
    /**
     * Weak keys let a Context be collected even while its cache entries still exist.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches =
            new WeakHashMap<>(0);
    /**
     * Guards both the map and every SparseArray inside it, since callers can come from any thread.
     */
    private static final Object sColorStateCacheLock = new Object();

    private static @Nullable ColorStateList getCachedColorStateList(@NonNull Context context,
                                                                    @ColorRes int resId) {
        synchronized (sColorStateCacheLock) {
            final SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
            if (entries != null && entries.size() > 0) {
                final ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // A cached list is reused only under an equal Configuration. A stale entry is
                    // removed so it can be inflated and stored again.
                    if (entry.mConfiguration.equals(context.getResources().getConfiguration())) {
                        return entry.mColorStateList;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    private static void cacheColorStateList(@NonNull Context context, @ColorRes int resId,
                                            @NonNull ColorStateList colorStateList) {
        synchronized (sColorStateCacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                sColorStateCaches.put(context, entries);
            }
            // SparseArray.append replaces an existing entry for the same id, so re-caching after
            // removal leaves one entry.
            entries.append(resId, new ColorStateListCacheEntry(colorStateList,
                    context.getResources().getConfiguration()));
        }
    }

    private static class ColorStateListCacheEntry {
        final ColorStateList mColorStateList;
        final Configuration mConfiguration;

        ColorStateListCacheEntry(@NonNull ColorStateList colorStateList,
                                 @NonNull Configuration configuration) {
            mColorStateList = colorStateList;
            mConfiguration = configuration;
        }
    }

    private static boolean isColorResource(@NonNull Context context, @ColorRes final int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();
        // Passing true resolves references, so an alias to a color is judged by the final value.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static @NonNull TypedValue getTypedValue() {
        TypedValue t = sTypedValue.get();
        if (t == null) {
            t = new TypedValue();
            sTypedValue.set(t);
        }
        return t;
    }
}
