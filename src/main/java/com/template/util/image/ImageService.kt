/*
 * Builds and starts Glide image requests for network URLs, drawable resources, WebP, GIF and
 * arbitrary sources, either into an ImageView, into a future (download) or into a pooled preload
 * target. Every full method follows the same path: it resolves the Activity behind the context and
 * stops if LifeCycleHelper rejects it, rewrites the source through OssImageCompressureUtil with
 * the caller's from value, and stops on an empty result. It then assembles RequestOptions and
 * cache rules, adds listeners and starts the request. The many short overloads only fill defaults
 * and delegate. Preload targets share one size-capped, synchronized list of weak references that
 * eviction and cancelAllPreload clear.
 */
package com.template.util.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.template.util.ActivityContextUtil
import com.template.util.LifeCycleHelper
import com.template.util.image.drawable.FadeDrawable
import com.template.util.log.MLog
import com.template.util.share.ImageResource
import com.template.util.taskexecutor.YYTaskExecutor

import java.lang.ref.WeakReference
import java.util.LinkedList

import tv.athena.core.axis.AxisLifecycle
import tv.athena.annotation.Keep
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

/**
 * 功能：
 * 1.获取线上图片，指定占位图，指定裁剪，加载策略
 * 2.获取本地图片图片，指定占位图，指定裁剪，加载策略
 * 3.图片预加载
 * 4.按照指定尺寸加载线上图片，返回Bitmap或者Drawable
 * 5.比较丰富的加载监听回调接口
 */
@Keep
@SuppressLint("CheckResult")
class ImageService : IImageService, AxisLifecycle {

    /**
     * TAG prefixes every log line written here; PRELOAD_POOL_SIZE caps how many preload targets
     * preloadArrayMap tracks before the oldest is evicted and cleared.
     */
    companion object {
        const val TAG = "ImageService-Glide"
        private const val PRELOAD_POOL_SIZE = 30
    }

    /**
     * Shared by preload, universalPreload and cancelAllPreload, each of which locks on this list
     * itself, so every access must stay inside synchronized(preloadArrayMap). Oldest entries sit
     * at the head and new ones are appended at the tail. The weak references keep the list from
     * holding targets alive, so an entry may read back as null once its target has been collected.
     */
    private val preloadArrayMap = LinkedList<WeakReference<Target<Drawable>>>()

    /**
     * 加载线上图
     */
    override fun load(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    )
        : Target<Drawable>? {
        //防止imageview context == null
        if (imageView.context == null) {
            // Without a context no lifecycle owner or RequestManager can be found, so the call is
            // abandoned and null tells the caller that no request was started.
            KLog.e(TAG, "ImageView context is null, rawResource=$url")
            return null
        }
        // The Activity, if any, decides both whether loading is allowed and which Glide lifecycle
        // owns the request, so the request is tied to the screen that shows the view.
        val act = ActivityContextUtil.getActivityFromContext(imageView.context)
        //首先检查图片的activity是不是已经被销毁，若被销毁，则直接return null
        if (act != null) {
            // A finishing or destroyed Activity gets no request; otherwise Glide would start work
            // for a view that is about to be thrown away.
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, isFinishing or isDestroyed, rawResource=$url"
                )
                return null
            }
        } else {
            // No Activity is not fatal: the error is only logged, and the request later falls back
            // to Glide.with on the view's own context.
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        }
        // Every network URL goes through this rewrite with the caller's from value, and the
        // result, not the raw url, is what Glide loads and caches under.
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, from)
        // An empty rewrite result means nothing to load. The view still gets the placeholder when
        // one is given (non-zero), and null is returned because no Glide request exists.
        if (processedUrl.isNullOrEmpty()) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "load processedUrl isEmpty")
            }
            return null
        }

        // Glide.with(Activity) binds the request to that Activity's lifecycle, so it pauses and
        // clears with it; the context path only has the view's context to bind to.
        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(imageView.context)
        }

        // A placeholder id of 0 means none, so placeholder() is only called for a non-zero id.
        // dontAnimate() turns off Glide's default transition unless withAnimate is true.
        val options = RequestOptions().apply {
            placeholderId.takeIf {
                it != 0
            }?.let {
                placeholder(it)
            }

            if (!withAnimate) {
                dontAnimate()
            }

            if (centerCrop) {
                centerCrop()
            }
            // withCache keeps the source data on disk (DATA) and leaves the memory cache on.
            // Without it, both memory and disk caching are skipped, so every call fetches the
            // image again.
            if (withCache) {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            } else {
                skipMemoryCache(true)
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }

            //对于处于低存模式的机型，禁止将图片数据写入磁盘缓存
            if (GlideConfiguration.GlideOnCreateLowStorageDecider.isLowStorage) {
                // This runs after the withCache branch, and the later diskCacheStrategy call
                // replaces the earlier one. On a low-storage device, DATA therefore becomes NONE
                // even when withCache is true, while the memory cache choice stays as set.
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }

            // The transformation and decode format are applied only when given; a null leaves
            // Glide's defaults in place.
            transformation?.let { transform(it) }
            format?.let { format(it) }

            // SIZE_ORIGINAL in both dimensions makes Glide decode at the image's own size instead
            // of the ImageView's measured size.
            if (loadOriginalSize) {
                override(SIZE_ORIGINAL, SIZE_ORIGINAL)
            }
        }

        // into(imageView) returns the ViewTarget, which the caller can hand back to Glide to
        // clear. Glide also cancels any earlier request on the same view.
        return manager
            .asDrawable()
            .apply(options)
            .load(processedUrl)
            .apply {
                // listener() replaces any listeners already on the builder and addListener()
                // appends, so the caller's listener is set first and runs before the fade
                // listener. Swapping the two calls would drop the fade listener.
                listener?.let { listener(it) }
                if (withLoadAnimation)
                    // This listener only acts on success. It replaces Glide's normal display with
                    // a cross-fade from the placeholder to the loaded image.
                    addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide's normal failure handling run, such as
                            // showing an error drawable if one was configured.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            //首次从非内存缓存加载时，由占位图渐变到目标图
                            if (target is ImageViewTarget && placeholderId != 0 && dataSource != DataSource.MEMORY_CACHE && resource !is GifDrawable) {
                                // The fade runs only for a view target with a placeholder, for an
                                // image not served from memory cache and not a GIF. For example, a
                                // disk or network load with placeholderId non-zero fades, but a
                                // memory hit shows at once. The placeholder is reloaded from the
                                // application context because the request keeps only its id.
                                val placeHolder = ContextCompat.getDrawable(AppContexts.getContext(), placeholderId)
                                val fadeDrawable =
                                    FadeDrawable(arrayOf(placeHolder, resource), false).apply {
                                        // Layer 0 is the placeholder and layer 1 the loaded image;
                                        // 200 is the transition duration handed to FadeDrawable.
                                        transitionDuration = 200
                                    }
                                // Returning true tells Glide the resource has been handled, so the
                                // target does not set it a second time over the FadeDrawable
                                // placed here.
                                target.view.setImageDrawable(fadeDrawable)
                                fadeDrawable.fadeInLayer(1)
                                return true
                            }
                            // Any case excluded above, such as a GIF or a memory-cache hit, falls
                            // back to Glide setting the drawable on the view itself.
                            return false
                        }
                    })
            }
            .into(imageView)
    }

    /**
     * 加载本地图，比如res.drawable资源
     */
    override fun load(
        context: Context,
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    )
        : Target<Drawable>? {
        //防止imageview context == null
        if (imageView.context == null) {
            KLog.e(TAG, "ImageView context is null, rawResource=$imageRes")
            return null
        }
        // Same flow as the URL load above, but the model is a drawable resource id. There is no
        // URL rewrite, so from goes unused in this overload's body.
        val act = ActivityContextUtil.getActivityFromContext(imageView.context)
        //首先检查图片的activity是不是已经被销毁，若被销毁，则直接return null
        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, isFinishing or isDestroyed, rawResource=$imageRes"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$imageRes")
        }
        // A resource id of 0 is treated like an empty URL: the placeholder is shown if there is
        // one, otherwise an error is logged, and null is returned.
        if (imageRes == 0) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "load imageRes == 0")
            }
            return null
        }
        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(imageView.context)
        }

        val options = RequestOptions().apply {
            placeholderId.takeIf {
                it != 0
            }?.let {
                placeholder(it)
            }

            if (!withAnimate) {
                dontAnimate()
            }

            if (centerCrop) {
                centerCrop()
            }

            if (withCache) {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            } else {
                skipMemoryCache(true)
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }

            //对于处于低存模式的机型，禁止将图片数据写入磁盘缓存
            if (GlideConfiguration.GlideOnCreateLowStorageDecider.isLowStorage) {
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }

            transformation?.let { transform(it) }
            format?.let { format(it) }

            if (loadOriginalSize) {
                override(SIZE_ORIGINAL, SIZE_ORIGINAL)
            }
        }

        // Loading the Int makes Glide resolve it as a drawable resource. The cache choice still
        // applies, with DATA meaning the decoded resource data is kept on disk.
        return manager
            .asDrawable()
            .apply(options)
            .load(imageRes)
            .apply {
                listener?.let { listener(it) }
                if (withLoadAnimation)
                    addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            //首次从非内存缓存加载时，由占位图渐变到目标图
                            if (target is ImageViewTarget && placeholderId != 0 && dataSource != DataSource.MEMORY_CACHE && resource !is GifDrawable) {
                                // Fade rules are the same as for URLs: a view target, a non-zero
                                // placeholder, no memory-cache hit and no GIF.
                                val placeHolder = ContextCompat.getDrawable(AppContexts.getContext(), placeholderId)
                                val fadeDrawable =
                                    FadeDrawable(arrayOf(placeHolder, resource), false).apply {
                                        transitionDuration = 200
                                    }
                                target.view.setImageDrawable(fadeDrawable)
                                fadeDrawable.fadeInLayer(1)
                                return true
                            }
                            return false
                        }
                    })
            }
            .into(imageView)
    }

    /**
     * 加载WebP图片
     * WebP文件的尾缀是.webp
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {

        if (imageView.context == null) {
            KLog.e(TAG, "ImageView context is null, rawResource=$url")
            return null
        }
        // WebP variant of the URL load. It has no withAnimate, centerCrop or withCache switches:
        // disk caching is always DATA unless storage is low, and the memory cache is always used.
        val act = ActivityContextUtil.getActivityFromContext(imageView.context)
        //首先检查图片的activity是不是已经被销毁，若被销毁，则直接return null
        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        }
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, from)
        if (processedUrl.isNullOrEmpty()) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "loadWebp processedUrl isEmpty")
            }
            return null
        }

        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(imageView.context)
        }

        val options = RequestOptions()

        // DATA is set first and then replaced by NONE on low-storage devices, because the last
        // diskCacheStrategy call wins.
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
        //对于低存设备，不充许将图片磁盘缓存起来
        if (GlideConfiguration.GlideOnCreateLowStorageDecider.isLowStorage) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // Only the placeholder, transformation, format and original-size options apply here.
        // Glide's default transition and the view's own scale type are left untouched.
        options.apply {
            placeholderId.takeIf {
                it != 0
            }?.let {
                placeholder(it)
            }
            transformation?.let { transform(it) }
            format?.let { format(it) }

            if (loadOriginalSize) {
                override(SIZE_ORIGINAL, SIZE_ORIGINAL)
            }
        }

        return manager
            .asDrawable()
            .apply(options)
            .load(processedUrl)
            .apply {
                listener?.let { listener(it) }
                if (withLoadAnimation)
                    addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            //首次从非内存缓存加载时，由占位图渐变到目标图
                            if (target is ImageViewTarget && placeholderId != 0 && dataSource != DataSource.MEMORY_CACHE && resource !is GifDrawable) {
                                // An animated WebP (frameCount above 1) is left for Glide to set
                                // directly, so its animation is not wrapped in a FadeDrawable; a
                                // single-frame WebP still fades.
                                if (resource is WebpDrawable && resource.frameCount > 1) {
                                    //多帧webp，不做动画效果进行替换
                                    return false
                                }
                                val placeHolder = ContextCompat.getDrawable(AppContexts.getContext(), placeholderId)
                                val fadeDrawable =
                                    FadeDrawable(arrayOf(placeHolder, resource), false).apply {
                                        transitionDuration = 200
                                    }
                                target.view.setImageDrawable(fadeDrawable)
                                fadeDrawable.fadeInLayer(1)
                                return true
                            }
                            return false
                        }
                    })
            }
            .into(imageView)
    }


    /**
     * 返回Drawable
     */
    override fun download(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Fetches a Drawable with no view involved. The Activity check still runs on the given
        // context so the request does not outlive a closing screen.
        val act = ActivityContextUtil.getActivityFromContext(context)

        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        }
        // An empty rewrite result returns null silently, with no placeholder to show and no log.
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, from)
        if (processedUrl.isNullOrEmpty()) {
            return null
        }

        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(context)
        }

        val options = RequestOptions().apply {
            // The size is forced only when both sides are positive. The convenience overloads pass
            // -1 and -1, which skips override(), so submit() loads at the original size.
            if (widthPixel > 0 && heightPixel > 0) {
                override(widthPixel, heightPixel)
            }

            if (!withAnimate) {
                dontAnimate()
            }

            if (centerCrop) {
                centerCrop()
            }

            // Memory cache is skipped only on request; false leaves Glide's default memory caching
            // on.
            if (skipMemoryCache) {
                skipMemoryCache(true)
            }

            // Unlike the view loads, disk caching here depends only on skipDiskCache; the
            // low-storage check used by the view loads is not applied.
            if (skipDiskCache) {
                diskCacheStrategy(DiskCacheStrategy.NONE)
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }

            transformation?.let { transform(it) }
            format?.let { format(it) }
        }

        // submit() returns a FutureTarget that runs independently of any view. The result reaches
        // the caller through the listener or by blocking on the future off the main thread.
        return manager.asDrawable()
            .apply(options)
            .load(processedUrl)
            .apply { listener?.let { listener(it) } }
            .submit()
    }

    /**
     * 返回Bitmap
     */
    override fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {

        // Identical to download except that the request is built with asBitmap(), so the listener
        // and returned target carry a Bitmap.
        val act = ActivityContextUtil.getActivityFromContext(context)

        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        }
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, from)
        if (processedUrl.isNullOrEmpty()) {
            return null
        }

        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(context)
        }

        val options = RequestOptions().apply {
            if (widthPixel > 0 && heightPixel > 0) {
                override(widthPixel, heightPixel)
            }

            if (!withAnimate) {
                dontAnimate()
            }

            if (centerCrop) {
                centerCrop()
            }

            if (skipMemoryCache) {
                skipMemoryCache(true)
            }

            if (skipDiskCache) {
                diskCacheStrategy(DiskCacheStrategy.NONE)
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }

            transformation?.let { transform(it) }
            format?.let { format(it) }
        }

        // asBitmap() decodes straight to a Bitmap; an animated source yields a single frame in
        // this form.
        return manager.asBitmap()
            .apply(options)
            .load(processedUrl)
            .apply { listener?.let { listener(it) } }
            .submit()
    }

    override fun preload(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipDiskCache: Boolean,
        strategyCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Warms Glide's caches for a URL at low priority into a SafetyPreloadTarget and records
        // the target in the shared pool. oldTarget holds the evicted entry's referent while it is
        // cleared.
        val act = ActivityContextUtil.getActivityFromContext(context)
        var oldTarget: Target<Drawable>?

        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        }

        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, from)
        if (processedUrl.isNullOrEmpty()) {
            return null
        }

        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(context)
        }

        val options = RequestOptions().apply {
            // LOW priority lets visible loads queued at higher priority go first.
            priority(Priority.LOW)

            if (widthPixel > 0 && heightPixel > 0) {
                override(widthPixel, heightPixel)
            }

            if (!withAnimate) {
                dontAnimate()
            }

            if (centerCrop) {
                centerCrop()
            }

            // skipDiskCache turns off both caches; otherwise the source data is stored on disk.
            if (skipDiskCache) {
                skipMemoryCache(true)
                diskCacheStrategy(DiskCacheStrategy.NONE)
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }

            // strategyCache is applied last, so it forces DATA even when skipDiskCache was true.
            // For example, skipDiskCache=true with strategyCache=true skips the memory cache but
            // still writes to disk.
            if (strategyCache) {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }

            // A custom transformation replaces the crop set above, so when centerCrop is also
            // asked for, both are combined into a MultiTransformation with the caller's
            // transformation first and CenterCrop second.
            if (transformation != null) {
                if (centerCrop) {
                    val centerCropTransformation = CenterCrop()
                    transform(MultiTransformation(transformation, centerCropTransformation))
                } else {
                    transform(transformation)
                }
            }
            format?.let { format(it) }
        }

        // The target is requested at SIZE_ORIGINAL regardless of widthPixel and heightPixel; any
        // size set through override() in the options decides the decoded size.
        val target: Target<Drawable> = manager.asDrawable().apply(options).load(processedUrl).apply {
            listener?.let { listener(it) }
        }.into(SafetyPreloadTarget.obtain(manager, SIZE_ORIGINAL, SIZE_ORIGINAL))

        // Eviction keeps the pool at PRELOAD_POOL_SIZE. With 30 entries, a 31st preload removes
        // the oldest, clears it if still reachable, and appends the new one, leaving 30.
        synchronized(preloadArrayMap) {
            if (preloadArrayMap.size >= PRELOAD_POOL_SIZE) {
                val wr = preloadArrayMap.removeFirst()
                oldTarget = wr.get()
                if (oldTarget != null) {
                    // Clearing cancels the old preload if it is still running and releases its
                    // resource. A reference already collected gives null and is just dropped.
                    manager.clear(oldTarget!!)
                }
            }
            preloadArrayMap.addLast(WeakReference(target))
        }
        // Returned so the caller can clear this preload itself; cancelAllPreload also clears it
        // while it is still in the pool.
        return target
    }

    /**
     * Debug-level logging under TAG, used by universalLoadUrl's listeners.
     */
    private fun logD(msg: String) = KLog.d(TAG, msg)

    /**
     * 默认填充磁盘缓存，默认采用565格式
     */
    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>? {

        // Plain URL load: no placeholder, no animation, disk DATA caching, RGB_565 decoding and
        // the fade listener on. With placeholderId 0, though, the fade condition never holds.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId = 0,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {

        // Same defaults as above with a placeholder, so a first load from disk or network fades
        // from the placeholder.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {

        // Same defaults, but the caller decides whether the placeholder-to-image fade is used.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = withLoadAnimation,
            from = from
        )
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int,
        loadOriginalSize: Boolean
    ): Target<Drawable>? {

        // Same defaults, with the option to decode at the image's original size instead of the
        // view's size.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = loadOriginalSize,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Same defaults plus a caller listener, which runs ahead of the fade listener.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>? {

        // Same defaults, but crop and caching are chosen by the caller; withCache=false skips both
        // memory and disk caches.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = centerCrop,
            withCache = withCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        from: Int
    ): Target<Drawable>? {

        // Adds a caller transformation. If centerCrop is also true, the transformation is applied
        // after centerCrop() in load() and takes the crop's place.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = centerCrop,
            withCache = withCache,
            transformation = transformation,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Crop, caching and a caller listener chosen by the caller; decoding stays RGB_565 and
        // animation stays off.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = centerCrop,
            withCache = withCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadWebp(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>? {

        // Uses the view's own context as the context argument and then follows the context-taking
        // overload's defaults.
        return loadWebp(imageView.context, url, imageView, from)
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>? {

        // WebP defaults: no placeholder, RGB_565 decoding, the view's measured size and the fade
        // listener on. The fade never triggers here because the placeholder is 0.
        return loadWebp(
            context,
            url,
            imageView,
            placeholderId = 0,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadWebp(
        url: String?,
        imageView: ImageView,
        placeholderId: Int,
        from: Int
    ): Target<Drawable>? {

        // Passes the view's context into the placeholder-taking overload below.
        return loadWebp(
            imageView.context,
            url,
            imageView,
            placeholderId,
            from
        )
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {

        // WebP with a placeholder; a single-frame image from disk or network fades in from it.
        return loadWebp(
            context,
            url,
            imageView,
            placeholderId,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // As above, with a caller listener set before the fade listener.
        return loadWebp(
            context,
            url,
            imageView,
            placeholderId,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        format: DecodeFormat?,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Lets the caller pick the decode format; a null format keeps Glide's default.
        return loadWebp(
            context,
            url,
            imageView,
            placeholderId,
            transformation = null,
            format = format,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>? {

        // GIF loads go through the general URL load with withAnimate true, so Glide's default
        // transition is kept. format is null, so no RGB_565 preference is forced, and GifDrawable
        // results are never wrapped in the fade.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId = 0,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {

        // GIF with a placeholder. The placeholder shows while loading, but the result is set
        // directly because GifDrawable skips the fade.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // GIF with a placeholder and a caller listener.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadGif(
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Loads a drawable resource through the resource overload; from is passed along, though
        // that overload's body does not use it.
        return load(
            imageView.context,
            imageRes,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>? {

        // GIF with caller-chosen caching; false skips both memory and disk caches.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = withCache,
            transformation = null,
            format = null,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // GIF with caller-chosen caching and a caller listener.
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = withCache,
            transformation = null,
            format = null,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    override fun download(
        context: Context,
        url: String,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Width and height of -1 fail the positive-size check, so the Drawable is fetched at
        // original size, cached on disk as DATA and decoded as RGB_565.
        return download(
            context,
            url,
            widthPixel = -1,
            heightPixel = -1,
            withAnimate = false,
            centerCrop = false,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    override fun download(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Fetches at the given size with centerCrop on, so the result fills widthPixel by
        // heightPixel instead of fitting inside it.
        return download(
            context,
            url,
            widthPixel,
            heightPixel,
            withAnimate = false,
            centerCrop = true,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    override fun downloadBitmap(
        context: Context,
        url: String,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {

        // Bitmap fetch at original size, since -1 skips override(), with disk DATA caching and
        // RGB_565 decoding.
        return downloadBitmap(
            context,
            url,
            widthPixel = -1,
            heightPixel = -1,
            withAnimate = false,
            centerCrop = false,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    override fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {

        // Bitmap fetch at the given size, center-cropped to fill it.
        return downloadBitmap(
            context,
            url,
            widthPixel,
            heightPixel,
            withAnimate = false,
            centerCrop = true,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    override fun preload(
        context: Context,
        url: String,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Preload at original size, with no crop and disk caching on; strategyCache true only
        // re-applies DATA here, because skipDiskCache is false.
        return preload(
            context,
            url,
            widthPixel = -1,
            heightPixel = -1,
            withAnimate = false,
            centerCrop = false,
            skipDiskCache = false,
            strategyCache = strategyCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    override fun preload(
        context: Context,
        url: String,
        widthPixel: Int,
        heightPixel: Int,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Preload at the given size with centerCrop on, so the cache holds the cropped result.
        return preload(
            context,
            url,
            widthPixel,
            heightPixel,
            withAnimate = false,
            centerCrop = true,
            skipDiskCache = false,
            strategyCache = strategyCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    override fun cancelAllPreload(context: Context) {
        // Holds the same lock as the preload methods, so no preload can add to or evict from the
        // list during the sweep.
        synchronized(preloadArrayMap) {
            // An empty pool returns before any log line or Glide.with call.
            if (preloadArrayMap.isEmpty()) {
                return
            }
            KLog.i(TAG, "cancelAllPreload")

            // A single RequestManager from the given context clears every target, whichever
            // context started it.
            val manager = Glide.with(context)
            val target = preloadArrayMap.iterator()
            while (target.hasNext()) {
                val wr = target.next()
                // A collected reference has nothing left to clear; its entry is still removed
                // below.
                if (wr.get() != null) {
                    wr.get()?.let {
                        manager.clear(it)
                    }
                }
                // Removing through the iterator empties the list without a
                // ConcurrentModificationException, so after the loop the pool holds nothing.
                target.remove()
            }

        }
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageCacheStrategy?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {

        // Forwards with dontTransformation false, so Glide's usual transformations stay on.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener,
            loadOriginalSize,
            withLoadAnimation,
            imageCacheStrategy,
            loadAnimHidePlaceHolderLayer,
            from,
            false
        )
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageCacheStrategy?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int,
        dontTransformation: Boolean
    ): Target<Drawable>? {

        //防止imageview context == null
        if (imageView.context == null) {
            KLog.e(TAG, "ImageView context is null, rawResource=$resource")
            return null
        }
        // Most general view load. It takes a String, an ImageResource or any other model Glide
        // accepts, such as a Bitmap or Drawable, and runs the same Activity check as the other
        // view loads.
        val act = ActivityContextUtil.getActivityFromContext(imageView.context)
        //首先检查图片的activity是不是已经被销毁，若被销毁，则直接return null
        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$resource")
        }
        // Strings are rewritten like the other URL paths, ImageResource is turned into a loadable
        // model by parseImageResource with from, and anything else goes to Glide unchanged.
        val processedSource = when (resource) {
            is String -> {
                OssImageCompressureUtil.getOssQualityScaleCompressUrl(resource, from)
            }
            is ImageResource -> {
                OssImageCompressureUtil.parseImageResource(from, resource)
            }
            else -> resource
        }
        // An empty string result or an already recycled Bitmap is not sent to Glide. The
        // placeholder is shown when given, with no error log, and null is returned.
        if ((processedSource is String && processedSource.isNullOrEmpty()) || (processedSource is Bitmap && processedSource.isRecycled)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            }
            return null
        }

        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(imageView.context)
        }

        val options = RequestOptions().apply {
            placeholderId.takeIf {
                it != 0
            }?.let {
                placeholder(it)
            }

            // An ImageCacheStrategy supplies both the disk strategy and the memory-skip flag.
            // Without one, disk DATA caching is used and the memory cache stays on.
            if (imageCacheStrategy != null) {
                diskCacheStrategy(imageCacheStrategy.diskCacheStrategy)
                skipMemoryCache(imageCacheStrategy.skipMemoryCache)
            } else {
                diskCacheStrategy(DiskCacheStrategy.DATA)
            }
            //资源是bitmap/Drawable，存本地缓存么得意义
            if (processedSource is Bitmap || processedSource is Drawable || GlideConfiguration.GlideOnCreateLowStorageDecider.isLowStorage) {
                // Applied after the cache choice, so it overrides any ImageCacheStrategy.
                // In-memory Bitmap or Drawable sources have no source data worth writing to disk,
                // and low-storage devices never write.
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            // RGB_565 is always preferred here; this method has no format parameter.
            format(DecodeFormat.PREFER_RGB_565)
            if (loadOriginalSize) {
                override(SIZE_ORIGINAL, SIZE_ORIGINAL)
            }
            // dontTransform() removes every transformation, including any fit or crop Glide would
            // otherwise derive from the view's scale type.
            if (dontTransformation) {
                dontTransform()
            }
        }

        return manager
            .asDrawable()
            .apply(options)
            .load(processedSource)
            .apply {
                listener?.let { listener(it) }
                // Exactly one extra listener is always added after the caller's: the fade listener
                // when withLoadAnimation is true, a logging-only one otherwise. Either way, load
                // failures and arrivals are logged.
                if (withLoadAnimation) addListener(object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The failure is logged with the model and the GlideException's causes,
                        // then returning false keeps Glide's normal failure handling.
                        KLog.e(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        logD(
                            "onResourceReady->model=$model, dataResource=${dataSource?.name} $imageView"
                        )
                        // Same fade rules as loadWebp, including leaving multi-frame WebP alone,
                        // with one extra choice below about how the placeholder layer is handled.
                        if (target is ImageViewTarget && placeholderId != 0 && dataSource != DataSource.MEMORY_CACHE && resource !is GifDrawable) {
                            if (resource is WebpDrawable && resource.frameCount > 1) {
                                //多帧webp，不做动画效果进行替换
                                return false
                            }
                            val context = AppContexts.getContext()
                            val placeHolder = ContextCompat.getDrawable(context, placeholderId)
                            val fadeDrawable =
                                FadeDrawable(arrayOf(placeHolder, resource), false).apply {
                                    transitionDuration = 200
                                }
                            target.view.setImageDrawable(fadeDrawable)
                            // loadAnimHidePlaceHolderLayer selects fadeToLayer(1) in place of
                            // fadeInLayer(1) on the same two-layer drawable.
                            if (!loadAnimHidePlaceHolderLayer) {
                                fadeDrawable.fadeInLayer(1)
                            } else {
                                fadeDrawable.fadeToLayer(1)
                            }
                            return true
                        } else {
                            return false
                        }
                    }
                }) else addListener(object :
                    RequestListener<Drawable> {
                    // Without the fade, failures are still logged the same way.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        KLog.e(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        logD(
                            "onResourceReady->model=$model, dataResource=${dataSource?.name} $imageView "
                        )
                        // False leaves display to Glide; this listener only records which source
                        // served the image.
                        return false
                    }
                })
            }.also {
                // The log shows the view's current tag alongside the processed source and view, to
                // help trace which request last used the view.
                logD("Load Image $processedSource -> $imageView  PreRequest: ${imageView.tag}")
            }
            .into(imageView)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        from: Int
    ): Target<Drawable>? {

        // Defaults: no caller listener, view size, fade on, no cache strategy (disk DATA), and
        // fadeInLayer for the fade.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            null,
            false,
            true,
            null,
            false,
            from
        )
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        imageCacheStrategy: ImageCacheStrategy,
        from: Int
    ): Target<Drawable>? {

        // As above, but the given ImageCacheStrategy controls disk and memory caching, still
        // overridden to NONE for Bitmap or Drawable sources and on low storage.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            null,
            false,
            true,
            imageCacheStrategy,
            false,
            from
        )
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {

        // Defaults with a caller listener, which runs before the fade listener.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener,
            false,
            true,
            null,
            false,
            from
        )
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {

        // Caller picks original-size decoding and whether the fade is used.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            null,
            loadOriginalSize,
            withLoadAnimation,
            null,
            false,
            from
        )
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int,
        dontTransformation: Boolean
    ): Target<Drawable>? {

        // Same as the previous overload, plus the switch that removes all transformations.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            null,
            loadOriginalSize,
            withLoadAnimation,
            null,
            false,
            from,
            dontTransformation
        )
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {

        // Caller also picks fadeToLayer (true) or fadeInLayer (false) for the fade.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            null,
            loadOriginalSize,
            withLoadAnimation,
            null,
            loadAnimHidePlaceHolderLayer,
            from
        )
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageCacheStrategy,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {

        // Combines a caller cache strategy with the size, fade and fade-layer choices.
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            null,
            loadOriginalSize,
            withLoadAnimation,
            imageCacheStrategy,
            loadAnimHidePlaceHolderLayer,
            from
        )
    }

    override fun universalPreload(
        context: Context,
        resource: Any?,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {
        // On low-storage devices nothing is preloaded at all; null is returned before any checks,
        // since the disk cache would not be written anyway.
        if (GlideConfiguration.GlideOnCreateLowStorageDecider.isLowStorage) {
            return null
        }
        // Same Activity gate as the other entry points; resource is nullable here, but only the
        // checks below inspect it.
        val act = ActivityContextUtil.getActivityFromContext(context)

        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$resource")
        }
        //检查是否是主线程，若不是，进行提示
        if (!YYTaskExecutor.isMainThread()) {
            // A call off the main thread is only reported, with a stack trace, and the preload
            // still goes ahead.
            KLog.w(TAG,"Something wrong in Asynchronous thread %s", Log.getStackTraceString(RuntimeException()))
        }
        // Same source normalisation as universalLoadUrl, with no recycled-Bitmap check: any
        // non-String result is loaded as it is.
        val processedSource = when (resource) {
            is String -> {
                OssImageCompressureUtil.getOssQualityScaleCompressUrl(resource, from)
            }
            is ImageResource -> {
                OssImageCompressureUtil.parseImageResource(from, resource)
            }
            else -> resource
        }
        // Only an empty String result stops the preload; there is no placeholder since no view is
        // involved.
        if (processedSource is String && processedSource.isNullOrEmpty()) {
            return null
        }
        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(context)
        }

        val options = RequestOptions().apply {
            // A null priority falls back to LOW, so preloads stay behind normal loads unless the
            // caller raises them.
            if (priority != null) {
                priority(priority)
            } else {
                priority(Priority.LOW)
            }
            diskCacheStrategy(DiskCacheStrategy.DATA)
            format(DecodeFormat.PREFER_RGB_565)
        }

        // Loaded at SIZE_ORIGINAL into a SafetyPreloadTarget, with disk DATA caching and RGB_565
        // decoding, so the decoded size is the image's own.
        val target: Target<Drawable> = manager.asDrawable()
            .apply(options)
            .load(processedSource)
            .apply { listener?.let { listener(it) } }
            .into(SafetyPreloadTarget.obtain(manager, SIZE_ORIGINAL, SIZE_ORIGINAL))

        // Shares the pool and eviction rule with preload: at 30 entries the head is removed and
        // cleared before this target is appended. removeAt(0) and removeFirst() take the same head
        // entry.
        synchronized(preloadArrayMap) {
            if (preloadArrayMap.size >= PRELOAD_POOL_SIZE) {
                val wr = preloadArrayMap.removeAt(0)
                val oldTarget = wr.get()
                if (oldTarget != null) {
                    manager.clear(oldTarget)
                }
            }
            preloadArrayMap.addLast(WeakReference(target))
        }
        return target
    }

    override fun universalPreload(
        context: Context,
        resource: Any,
        from: Int
    ): Target<Drawable>? {

        // Passes LOW explicitly, which matches the null fallback inside the full overload.
        return universalPreload(context, resource, null, Priority.LOW, from)
    }

    override fun universalDownload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {

        // View-less fetch of any supported source, returned as a FutureTarget. Unlike
        // universalPreload, it runs on low-storage devices and is not tracked in the preload pool.
        val act = ActivityContextUtil.getActivityFromContext(context)

        if (act != null) {
            if (!LifeCycleHelper.isValidActivity(act)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } else {
            KLog.e(TAG, "ImageView context is activity, null, rawResource=$resource")
        }
        val processedSource = when (resource) {
            is String -> {
                OssImageCompressureUtil.getOssQualityScaleCompressUrl(resource, from)
            }
            is ImageResource -> {
                OssImageCompressureUtil.parseImageResource(from, resource)
            }
            else -> resource
        }
        if (processedSource is String && processedSource.isNullOrEmpty()) {
            return null
        }

        val manager = if (act != null) {
            Glide.with(act)
        } else {
            Glide.with(context)
        }

        val options = RequestOptions().apply {
            // The priority is set only when one is given; null keeps Glide's default.
            priority?.let {
                priority(it)
            }
            diskCacheStrategy(DiskCacheStrategy.DATA)
            format(DecodeFormat.PREFER_RGB_565)
        }

        // submit() with no size loads at SIZE_ORIGINAL; the result is delivered through the
        // listener or by blocking on the returned future.
        return manager.asDrawable()
            .apply(options)
            .load(processedSource)
            .apply { listener?.let { listener(it) } }
            .submit()
    }

    override fun universalDownload(
        context: Context,
        resource: Any,
        from: Int
    ): Target<Drawable>? {

        // The short form asks for NORMAL priority, unlike universalPreload's LOW.
        return universalDownload(context, resource, null, Priority.NORMAL, from)
    }

    /**
     * Nothing is set up here; the preload pool starts empty when the instance is created.
     */
    override fun init() {
    }

    /**
     * Nothing is released here; pending preloads are cleared only through cancelAllPreload.
     */
    override fun unInit() {
    }
}
