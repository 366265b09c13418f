/*
 * Rewrites image addresses before they are loaded. getOssCompressUrl converts a dp size to pixels
 * and picks a quality from the network type. It then replaces the query of any URL containing
 * "oss" with a quality-and-resize processing parameter. getOssQualityScaleCompressUrl reads an
 * ImageLevel from app config on its first non-empty call and stores it in shared object state for
 * later calls. It returns non-null input as given and turns null into an empty string.
 * parseImageResource picks a cover URL for an ImageResource, sized as a fraction of the real
 * screen width chosen by source code.
 */
package com.template.util.image

import android.support.annotation.Keep

import com.template.util.RuntimeContext
import com.template.util.ScreenUtils
import com.template.util.share.ImageResource
import com.template.util.share.parseCoverImageResource
import com.template.util.share.parseDefaultImageResource

import java.util.Locale

import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.NetworkUtil2
import tv.athena.util.dp

object OssImageCompressureUtil {

    /**
     * Plain substring test anywhere in the URL, so any address containing these letters is treated
     * as OSS and rewritten.
     */
    private const val ALIYUN_URL_HOST = "oss"

    /**
     * Null until getOssQualityScaleCompressUrl first loads it from config; after that the same
     * instance is reused for every call.
     */
    private var imageLevel: ImageLevel? = null

    @Keep
    class ImageLevel {
        companion object {
            const val DEFAULT_IMAGE = 60
            const val DEFAULT_SCALE = 60
            const val DEFAULT_PERSON_IMAGE = 60
            const val DEFAULT_PERSON_SCALE = 60
            const val DEFAULT_AVATAR_IMAGE = 60
            const val DEFAULT_AVATAR_SCALE = 30
            const val DEFAULT_MATERIAL_IMAGE = 100
            const val DEFAULT_MATERIAL_SCALE = 100
            const val DEFAULT_AVATAR_SIZE = 70
        }

        var image: Int = DEFAULT_IMAGE
        var imageScale: Int = DEFAULT_SCALE
        var personImage: Int = DEFAULT_PERSON_IMAGE
        var personImageScale: Int = DEFAULT_PERSON_SCALE
        var avatarImage: Int = DEFAULT_AVATAR_IMAGE
        var avatarImageScale: Int = DEFAULT_AVATAR_SCALE
        var materialImage: Int = DEFAULT_MATERIAL_IMAGE
        var materialImageScale: Int = DEFAULT_MATERIAL_SCALE
        var avatarSize: Int = DEFAULT_AVATAR_SIZE
    }

    /**
     * 给oss图片链接追加质量压缩和缩放参数，非oss链接原样返回
     *
     * @param originalUrl oss图片链接
     * @param maxWidth    缩放宽度(px)
     * @param maxHeight   缩放高度(px)
     * @param quality     图片压缩质量
     * @return 返回图片链接
     */
    private fun getOssCompressUrl(originalUrl: String, maxWidth: Int, maxHeight: Int, quality: Int = getQuality()): String {
        var url = originalUrl
        if (!url.contains(ALIYUN_URL_HOST)) {
            KLog.i("OssService", "Can not compress URL $url")
            return url
        }
        /**
         * 去掉url中?之后的参数
         */
        val index = url.indexOf("?")
        // The check is index > 0, not >= 0, so a URL starting with '?' is kept whole. Otherwise
        // the old query is dropped so only the OSS parameter remains, e.g. "a.oss.com/p.jpg?v=1"
        // with quality 80 and 300px becomes
        // "a.oss.com/p.jpg?x-oss-process=image/quality,Q_80/resize,w_300,h_300".
        if (index > 0) {
            url = url.substring(0, index)
        }

        /**
         * quality为压缩后的图片质量
         */
        return String.format(
            Locale.US,
            "%s?x-oss-process=image/" + "quality,Q_%d/" + "resize,w_%d,h_%d",
            url, quality, maxWidth, maxHeight
        )

    }

    /**
     * The one converted pixel size is used for both w_ and h_, so the request always asks for a
     * square bound.
     */
    fun getOssCompressUrl(url: String, sizeDp: Int): String {
        val sizePx = sizeDp.dp
        val quality = getQuality()
        return getOssCompressUrl(url, sizePx, sizePx, quality)
    }

    /**
     * Starts at 70; network type 1 raises it to 80 and type 4 to 75. Every other type keeps 70.
     */
    private fun getQuality(): Int {
        var quality = 70
        when (NetworkUtil2.getNetworkType(AppContexts.getContext())) {
            1 -> quality = 80
            4 -> quality = 75
        }
        return quality
    }

    /**
     * 根据网络类型降低质量，不在21-100范围内时返回100
     */
    private fun getDynamicPicQuality(quality: Int): Int {
        if (21 <= quality && 100 >= quality) {
            return when (NetworkUtil2.getNetworkType(AppContexts.getContext())) {
                1 -> quality
                4 -> quality - 10
                3 -> quality - 20
                else -> quality - 20
            }
        } else {
            return 100
        }

    }


    /**
     * 按来源读取图片等级配置，返回原链接
     * @param originalUrl oss图片链接
     * @param from 图片来源
     */
    fun getOssQualityScaleCompressUrl(originalUrl: String?, from: Int): String {
        // Null gives an empty string rather than null, so load always hands Glide a String for
        // string input.
        if (originalUrl == null) {
            KLog.i("OssService", "Can not compress is null.")
            return ""
        }
        if (originalUrl.isEmpty()) {
            KLog.i("OssService", "Can not compress URL $originalUrl, this url is empty.")
            return originalUrl
        }
        // Config is read only while the cache is null; later calls skip the lookup and keep
        // whatever was loaded first.
        if (null == imageLevel) {
            imageLevel = AppConfig.get(
                "video_image_network_type", ImageLevel::class.java, ImageLevel()
            )
        }
        when (from) {
            1 -> {
                imageLevel?.personImage
                imageLevel?.personImageScale
            }
            2 -> {
                imageLevel?.avatarImage
                imageLevel?.avatarImageScale
            }
            3 -> {
                imageLevel?.materialImage
                imageLevel?.materialImageScale
            }
            else -> {
                imageLevel?.image
                imageLevel?.imageScale
            }
        }
        val sourceUrl = originalUrl
        return sourceUrl
    }


    /**
     * 按来源取封面地址：1取屏宽1/3，5取默认图，其余取屏宽1/2
     */
    fun parseImageResource(from: Int, resource: ImageResource): String {
        // Real screen width in pixels. For example, 1080 gives a 360px cover for source 1 and
        // 540px for the width-based sources.
        val screenWidth: Int = ScreenUtils.getScreenRealWidth(RuntimeContext.getApplicationContext())
        return when (from) {
            1 -> {
                resource.parseCoverImageResource(screenWidth / 3)
            }
            // Source 5 ignores the screen width and goes through the default-image path.
            5 -> {
                resource.parseDefaultImageResource(-1)
            }

            // Source 4 and every unlisted code, including the wrapper's unset -1, use half the
            // screen width.
            4 -> {
                resource.parseCoverImageResource(screenWidth / 2)
            }
            else -> {
                resource.parseCoverImageResource(screenWidth / 2)
            }
        }
    }


}
