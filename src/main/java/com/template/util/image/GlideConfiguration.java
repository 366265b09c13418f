/*
 * Configures the process-wide Glide instance: default decode options, plus a memory cache, disk
 * cache and bitmap pool sized from the device's RAM class and free external storage. applyOptions
 * makes these sizing decisions and records the low-storage result in
 * GlideOnCreateLowStorageDecider for other code to read. registerComponents routes GlideUrl
 * fetches through an OkHttp client and adds loaders for ImageResource and Uri models. Manifest
 * module scanning is off and the stock OkHttp module is excluded, so the loaders registered here
 * are the ones in effect.
 */
package com.template.util.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.Excludes;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.bitmap_recycle.YYLruBitmapPool;
import com.template.util.http.DiskCache;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.share.ImageResource;

import java.io.File;
import java.io.InputStream;

import tv.athena.klog.api.KLog;

/**
 * <p> Glide组件的一些配置 </p>
 */

@GlideModule
@Excludes(OkHttpLibraryGlideModule.class)
public class GlideConfiguration extends AppGlideModule {

    private static final String TAG = "GlideConfiguration";

    /**
     * Threshold in megabytes compared with the large memory class; devices below it are treated as
     * low-RAM.
     */
    private static final int GLIDE_MEMORY_CACHE_LIMIT = 127;

    private static int sGlideMemoryCacheLimit = GLIDE_MEMORY_CACHE_LIMIT;

    @Override
    @SuppressLint("CheckResult")
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        RequestOptions defaultOptions = new RequestOptions();
        defaultOptions.format(DecodeFormat.PREFER_RGB_565);     // 对于不带 alpha 的图片，优化内存，推荐使用 RGB_565 格式
        defaultOptions.disallowHardwareConfig();                // 禁用硬件位图

        KLog.i(TAG, "GLIDE_MEMORY_CACHE_LIMIT =" + sGlideMemoryCacheLimit);

        // Built with default settings; it supplies both the memory cache size and the bitmap pool
        // size used below.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .build();

        // On the low-RAM path Glide's default memory cache stays in place, but every request skips
        // it and decodes at half size.
        if (isLowRamDevice(activityManager)) {
            KLog.i(TAG, "isLowRamDevice = true");
            // 低端设备：降采样并跳过内存缓存
            defaultOptions.downsample(HalfDownsampleStrategy.INSTANCE);
            defaultOptions.skipMemoryCache(true);
        } else {
            KLog.i(TAG, "isLowRamDevice = false");
            // cache size is in bytes
            builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()) {
                @Override
                protected int getSize(@Nullable Resource<?> resource) {
                    // A resource whose size cannot be read counts as 0 bytes instead of crashing
                    // the cache, so such entries do not count toward the size limit.
                    try {
                        return super.getSize(resource);
                    } catch (IllegalStateException e) {
                        KLog.e(TAG, "Catch Exception! ", e);
                        return 0;
                    }
                }
            });
        }

        // Glide will not recapture resources whose targets were garbage-collected without being
        // cleared.
        builder.setIsActiveResourceRetentionAllowed(false);

        // 当前剩余存储
        long diskCacheFreeSpace = availableExternalStorage();
        // Free space is measured in megabytes. At 100 MB or less, requests skip the disk cache and
        // no custom disk cache is configured.
        if (diskCacheFreeSpace <= 100L) { // 100m
            GlideOnCreateLowStorageDecider.isLowStorage = true;
            defaultOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            GlideOnCreateLowStorageDecider.isLowStorage = false;
            // Glide磁盘缓存为剩余空间的十分之一，最大100M
            diskCacheFreeSpace /= 10;
            // Example: 600 MB free gives a 60 MB cache. 5000 MB free gives 500, which is capped to
            // 100 MB, or 104,857,600 bytes after the conversion below.
            long diskCacheSizeByte = (diskCacheFreeSpace > 100L) ?
                    100L : diskCacheFreeSpace;
            String filepath = DiskCache.getExternalFilesDir(context, "glidecache").getAbsolutePath();
            builder.setDiskCache(new DiskLruCacheFactory(filepath, diskCacheSizeByte * 1024 * 1024));

            // Runs only when a disk cache is configured. The deleted folder is resolved through
            // FileUtil.getDiskCacheDir, not the path passed to DiskLruCacheFactory.
            FileUtil.deleteDirWithFile(FileUtil.getDiskCacheDir(context)
                            + File.separator
                            + "glidecache",
                    true);
        }

        // The pool is set on both the low-RAM and normal paths.
        builder.setBitmapPool(getBitmapPool(calculator.getBitmapPoolSize()));

        KLog.i(TAG, "isLowStorageDevice = %b", GlideOnCreateLowStorageDecider.isLowStorage);

        builder.setDefaultRequestOptions(defaultOptions);

        if (BasicConfig.getInstance().isDebuggable()) {
            builder.setLogLevel(Log.VERBOSE);
        } else {
            builder.setLogLevel(Log.WARN);
        }

        KLog.i(TAG, "GlideConfiguration apply Options Success!");
    }

    /**
     * A non-positive size yields BitmapPoolAdapter, which does not reuse bitmaps, instead of an
     * LRU pool with no room.
     */
    private static BitmapPool getBitmapPool(long bitmapPoolSize) {
        BitmapPool bitmapPool;
        if (bitmapPoolSize > 0) {
            bitmapPool = new YYLruBitmapPool(bitmapPoolSize);
        } else {
            bitmapPool = new BitmapPoolAdapter();
        }
        return bitmapPool;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);

        // Replaces the default GlideUrl loader, so URL fetches go through this OkHttp client.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkhttpClientMgr.getIns().getOkHttpClient(3)));

        // Appended, so ImageResource models are loaded by ImageResourceLoader, which wraps the
        // String-to-InputStream loader chain.
        registry.append(ImageResource.class, InputStream.class, new ModelLoaderFactory<ImageResource, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<ImageResource, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ImageResourceLoader(multiFactory.build(String.class, InputStream.class));
            }

            @Override
            public void teardown() {

            }
        });
        // Prepended, so QuicUriLoader is tried before Glide's built-in Uri loaders. It delegates
        // to the GlideUrl loader, which is the OkHttp one registered above.
        registry.prepend(Uri.class, InputStream.class, new ModelLoaderFactory<Uri, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new QuicUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
            }

            @Override
            public void teardown() {

            }
        });
    }

    private boolean isLowRamDevice(ActivityManager activityManager) {
        return activityManager.getLargeMemoryClass() < sGlideMemoryCacheLimit;
    }

    /**
     * Written on each applyOptions run and false before the first run.
     */
    public static class GlideOnCreateLowStorageDecider {
        public static boolean isLowStorage = false;
    }

    /**
     * Returns free external storage in whole megabytes, or 0 when storage is not mounted, which
     * applyOptions then treats as low storage. Example: 4096-byte blocks times 262,144 free blocks
     * is 1,073,741,824 bytes, which is 1024 MB.
     */
    public static long availableExternalStorage() {
        long availableSize = 0;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableSize = blockSize * availableBlocks / 1024 / 1024;
        }
        KLog.i(TAG, " %d MB External Storage Left", availableSize);
        return availableSize;
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide does not look for modules declared in the AndroidManifest; this annotated module
        // configures it instead.
        return false;
    }

    /**
     * Used only on low-RAM devices. It ignores the requested size and always targets half the
     * source dimensions, so a 2000x1000 image decodes toward 1000x500. QUALITY rounding favors the
     * larger image when the sample size is not exact.
     */
    private static final class HalfDownsampleStrategy extends DownsampleStrategy {
        private static final HalfDownsampleStrategy INSTANCE = new HalfDownsampleStrategy();

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return SampleSizeRounding.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return .5f;
        }
    }

}
