package com.template.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.annotation.Keep
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.jvm.JvmOverloads

@Keep
interface IImageService {
    /**
     * 下载图片资源
     */
    fun download(context: Context, url: String, widthPixel: Int, heightPixel: Int,
                 listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 下载图片资源
     */
    fun download(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean,
                 centerCrop: Boolean, skipMemoryCache: Boolean, skipDiskCache: Boolean,
                 transformation: BitmapTransformation?, format: DecodeFormat?,
                 listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 下载图片资源
     */
    fun download(context: Context, url: String, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?


    /**
     * 下载Bitmap资源,下载一个网络图片转换为bitmap
     * 注意:当在主线程使用.get()析取bitmap时,要使用BitmapTarget(bitmap)和取消请求请调用
     *  @method cancelAllPreload
     */
    fun downloadBitmap(context: Context, url: String, widthPixel: Int, heightPixel: Int,
               listener: RequestListener<Bitmap>?, from: Int): Target<Bitmap>?

    /**
     * 下载Bitmap资源,下载一个网络图片转换为bitmap
     * 注意:当在主线程使用.get()析取bitmap时,要使用BitmapTarget(bitmap)和取消请求请调用
     * @method cancelAllPreload
     */
    fun downloadBitmap(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean,
               centerCrop: Boolean, skipMemoryCache: Boolean, skipDiskCache: Boolean,
               transformation: BitmapTransformation?, format: DecodeFormat?,
               listener: RequestListener<Bitmap>?, from: Int): Target<Bitmap>?

    /**
     * 下载Bitmap资源,下载一个网络图片转换为bitmap
     * 注意:当在主线程使用.get()析取bitmap时,要使用BitmapTarget(bitmap)和取消请求请调用
     * @method cancelAllPreload
     */
    fun downloadBitmap(context: Context, url: String, listener: RequestListener<Bitmap>?, from: Int): Target<Bitmap>?

    /**
     * 从drawable资源加载图片
     * @param imageRes 图片资源ID
     * @param placeholderId 加载中图片ID
     * @from 来源
     */
    fun load(context: Context, @DrawableRes imageRes: Int, imageView: ImageView, @DrawableRes placeholderId: Int,
             withAnimate: Boolean, centerCrop: Boolean, withCache: Boolean,
             transformation: BitmapTransformation?, format: DecodeFormat?,
             listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean,
             from: Int): Target<Drawable>?

    /**
     * 从url加载图片
     * @param placeholderId 加载中图片ID
     * @from 来源
     */
    fun load(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int,
             withAnimate: Boolean, centerCrop: Boolean, withCache: Boolean,
             transformation: BitmapTransformation?, format: DecodeFormat?,
             listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean,
             from: Int): Target<Drawable>?

    /**
     *如果ImageView的大小一开始可以由外部确定, 最好传入ImageView, 可以形成双向解密, ImageView高
     * 使用了动态值时, 以ImageView为准
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun loadUrl(url: String?, imageView: ImageView,
                from: Int = -1): Target<Drawable>?

    fun loadUrl(url: String?, imageView: ImageView,
                @DrawableRes placeholderId: Int,
                from: Int ): Target<Drawable>?
    /**
     * 如果ImageView的大小一开始可以由外部确定, 最好传入ImageView, 可以形成双向解密, ImageView高
     * 使用了动态值时, 以ImageView为准
     * @param placeholderId 加载中图片ID
     * @param loadOriginalSize  为true时完整显示原始图
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int, loadOriginalSize: Boolean): Target<Drawable>?

    /**
     * @param placeholderId 加载中图片ID
     * @param withLoadAnimation 是否执行本地淡入动画
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, withLoadAnimation: Boolean, from: Int): Target<Drawable>?
    /**
     * 如果ImageView的大小一开始可以由外部确定, 需要传入ImageView, 而长度由listener自动格式化
     * 使用了动态值时, 以listener为准
     * @param placeholderId 加载中图片ID
     * @param requestListener 用于自定义监听
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int,
            requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?
    /**
     * 如果ImageView的大小一开始可以由外部确定, 最好传入ImageView, 可以形成双向解密, ImageView高
     * 使用了动态值时, 以ImageView为准
     * @param placeholderId 加载中图片ID
     * @param withCache 是否开启缓存, 动态路由如果没有时间戳,一般不需要开启缓存
     * @param requestListener 用于自定义监听
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, centerCrop: Boolean, withCache: Boolean,
            requestListener: RequestListener<Drawable>?, from: Int) : Target<Drawable>?

    /**
     * 如果ImageView的大小一开始可以由外部确定, 需要传入ImageView, 而长度由listener自动格式化
     * 使用了动态值时, 以listener为准
     * @param placeholderId 加载中图片ID
     * @param withCache   是否开启缓存, 动态路由如果没有时间戳,一般不需要开启缓存
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, centerCrop: Boolean, withCache: Boolean, from: Int): Target<Drawable>?

    /**
     * 如果ImageView的大小一开始可以由外部确定, 最好传入ImageView, 可以形成双向解密, ImageView高
     * 使用了动态值时, 以ImageView为准
     * @param placeholderId 加载中图片ID
     * @param transformation 自定义加载图片，比如圆角..
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法自
     */
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, centerCrop: Boolean, withCache: Boolean, transformation: BitmapTransformation?, from: Int): Target<Drawable>?


    /**
     * 加载预览webp图,从drawable文件夹中加载gif
     * @param imageView
     * @param from 来源
     */
    fun loadGif(@DrawableRes imageRes: Int, imageView: ImageView, @DrawableRes placeholderId: Int,
                requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 从url加载gif
     * @param from 来源
     */
    fun loadGif(url: String?, imageView: ImageView, from: Int): Target<Drawable>?

    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?

    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int,
                requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, withCache: Boolean,
                from: Int): Target<Drawable>?

    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, withCache: Boolean,
                requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?
    /**
     * 加载预览webp图片
     * @param url webp或者gif图片路径，需要动画请用.gif图片后缀
     * @param imageView 直接使用原生的ImageView
     * @param from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法自
     */
    fun loadWebp(context: Context, url: String?, imageView: ImageView, from: Int): Target<Drawable>?

    /**
     * 加载预览webp图片
     * @param url webp或者gif图片路径，需要动画请用.gif图片后缀
     * @param imageView 直接使用原生的ImageView
     * @param placeholderId 占位图片的id
     * @param from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun loadWebp(context: Context, url: String?, imageView: ImageView,
                 @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?


    /**
     * 加载预览webp图片
     * @param url webp或者gif图片路径，需要动画请用.gif图片后缀
     * @param imageView 直接使用原生的ImageView
     * @param placeholderId 占位图片的id
     * @param requestListener 用于自定义监听
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法自
     */
    fun loadWebp(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 支持webp或者gif动图本地或者网络加载
     * @param url webp或者gif图片路径，需要动画请用.gif图片后缀
     * @param imageView 直接使用原生的ImageView
     * @param placeholderId 占位图片的id
     * @param format 设置图片解码方式
     * @param requestListener 用于自定义监听
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法自
     */
    fun loadWebp(context: Context, url: String?, imageView: ImageView,
                 @DrawableRes placeholderId: Int, format: DecodeFormat?,
                 requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 支持webp或者gif动图本地或者网络加载
     * @param url webp或者gif图片路径，需要动画请用.gif图片后缀
     * @param imageView 直接使用原生的ImageView
     * @param placeholderId 加载中图片ID
     * @param transformation 自定义加载图片，比如圆角..
     * @param format 设置图片解码方式
     * @param listener 用于自定义监听
     * @param loadOriginalSize  为true时完整显示原始图
     * @param withLoadAnimation 是否执行本地淡入动画
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法自
     */
    fun loadWebp(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int,
                 transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean,
                 withLoadAnimation: Boolean, from: Int) : Target<Drawable>?

    /**
     * 加载预览webp图片
     * @param url webp或者gif图片路径，需要动画请用.gif图片后缀
     * @param from 来源
     */
    fun loadWebp(url: String?, imageView: ImageView, from: Int): Target<Drawable>?

    fun loadWebp(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?

    /**
     * 预加载图片,会将图片缓存到本地
     * @param context
     * @param url
     * @param listener
     * @param from 来源
     * @returns Target
     */
    fun preload(context: Context, url: String,widthPixel: Int,heightPixel: Int,strategyCache: Boolean,
                listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?
    /**
     * 预加载图片,会将图片缓存到本地
     * @param context
     * @param url
     * @param listener
     * @from 来源
     * @returns Target
     */
    fun preload(context: Context, url: String,widthPixel: Int,heightPixel: Int,withAnimate: Boolean,centerCrop: Boolean,
                       skipDiskCache: Boolean, strategyCache: Boolean, transformation: BitmapTransformation?,
                format: DecodeFormat?, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?
    /**
     * 切分大图后根据分块大小预加载
     * @param context
     * @param url
     * @param strategyCache
     * @param listener
     * @param from 来源
     * @returns Target
     */
    fun preload(context: Context, url: String, strategyCache: Boolean, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * @param context          上下文
     * @param resource         资源
     * @param from
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法自
     */
    fun universalDownload(context: Context, resource: Any,from: Int): Target<Drawable>?

    /**
     * @param context 上下文
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param listener   事件回调
     * @param priority 下载优先级
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法自
     */
    fun universalDownload(context: Context, resource: Any, listener: RequestListener<Drawable>?, priority: Priority? = Priority.NORMAL,from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,  from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @param listener 事件回调
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,
            listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @param listener 事件回调
     * @param loadOriginalSize  为true时完整显示原始图
     * @param withLoadAnimation 是否执行本地淡入动画
     * @param imageCacheStrategy 缓存策略
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,
            listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean,
            imageCacheStrategy: ImageCacheStrategy?, loadAnimHidePlaceHolderLayer: Boolean,
            from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @param listener 事件回调
     * @param loadOriginalSize  为true时完整显示原始图
     * @param withLoadAnimation 是否执行本地淡入动画
     * @param imageCacheStrategy 缓存策略
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,
            listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean,
            imageCacheStrategy: ImageCacheStrategy?, loadAnimHidePlaceHolderLayer: Boolean, from: Int,
            dontTransformation: Boolean): Target<Drawable>?

    /**
    * 支持vsm，webp，gif网络或本地加载
    * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
    * @param imageView
    * @param placeholderId 加载中图片ID
    * @param loadOriginalSize  为true时完整显示原始图
    * @param withLoadAnimation 是否执行本地淡入动画
    * @from 来源
    * @returns Target
    */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,
            loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @param loadOriginalSize  为true时完整显示原始图
     * @param withLoadAnimation 是否执行本地淡入动画
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,
            loadOriginalSize: Boolean, withLoadAnimation: Boolean, loadAnimHidePlaceHolderLayer: Boolean,
            from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @param loadOriginalSize  为true时完整显示原始图
     * @param withLoadAnimation 是否执行本地淡入动画
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,
            loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int,
            dontTransformation: Boolean): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @param loadOriginalSize  为true时完整显示原始图
     * @param withLoadAnimation 是否执行本地淡入动画
     * @param imageCacheStrategy 缓存策略
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean,
            imageCacheStrategy: ImageCacheStrategy, loadAnimHidePlaceHolderLayer: Boolean, from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地加载
     * @param resource 可以是字符串路径、网络（http https）路径、本地文件路径
     * @param imageView
     * @param placeholderId 加载中图片ID
     * @param imageCacheStrategy 缓存策略
     * @from 来源
     * @returns Target
     */
    fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int,
            imageCacheStrategy: ImageCacheStrategy, from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地预加载
     * @param context: 上下文
     * @param resource 资源路径(uri，链接...)
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun universalPreload(context: Context, resource: Any, from: Int): Target<Drawable>?

    /**
     * 支持vsm，webp，gif网络或本地预加载
     * @param context: 上下文
     * @param resource 资源路径(uri，链接...)
     * @param listener   事件回调
     * @param priority 默认加载优先级为low，如需修改预加载优先级请传入指定值
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     * @from 来源
     * @return 该请求的Target, 可用于ImageService取消该请求, Glide也有相应取消的方法
     */
    fun universalPreload(context: Context, resource: Any?, listener: RequestListener<Drawable>?, priority: Priority? = Priority.LOW,from: Int): Target<Drawable>?

    fun cancelAllPreload(context: Context)
}
