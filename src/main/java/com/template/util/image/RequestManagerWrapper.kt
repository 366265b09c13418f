/*
 * Wraps a Glide RequestManager so models are rewritten through OssImageCompressureUtil before
 * Glide sees them. from() stores a source code on the wrapper. load then uses it to turn String
 * models into compressed URLs and ImageResource models into width-sized cover URLs. Any other
 * model reaches Glide unchanged. The as* methods only wrap Glide's typed builders and do not pass
 * the source along.
 */
package com.template.util.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.template.util.share.ImageResource

import java.io.File

class RequestManagerWrapper constructor(private val glideRequestManager: RequestManager) :IRequestManagerWrapper {

    /**
     * Stays -1 until from() is called. That code falls into the default branches, so it uses the
     * general image level and a half-width cover.
     */
    private var from:Int= -1


    fun asDrawable(): RequestBuilderWrapper<Drawable> {
        val asDrawable = glideRequestManager.asDrawable()
        return RequestBuilderWrapper(asDrawable)
    }

    fun asBitmap(): RequestBuilderWrapper<Bitmap> {
        val asBitmap = glideRequestManager.asBitmap()
        return RequestBuilderWrapper(asBitmap)
    }

    fun asGif(): RequestBuilderWrapper<GifDrawable> {
        val asGif = glideRequestManager.asGif()
        return RequestBuilderWrapper(asGif)
    }

    fun asFile(): RequestBuilderWrapper<File> {
        val asFile = glideRequestManager.asFile()
        return RequestBuilderWrapper(asFile)
    }

    fun load(resource: Any): RequestBuilderWrapper<Drawable> {
        val model: Any = when (resource) {
            is String -> {
                val ossQualityScaleCompressUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(resource,from)
                ossQualityScaleCompressUrl
            }
            is ImageResource -> {
                OssImageCompressureUtil.parseImageResource(from,resource)
            }
            else -> resource
        }
        val load = glideRequestManager.load(model)

        return RequestBuilderWrapper(load,from)
    }

    /**
     * Returns itself for chaining. The code persists on this wrapper and applies to every later
     * load, not only the next one.
     */
    override fun from(from: Int):IRequestManagerWrapper {
        this.from = from
        return this
    }

}
