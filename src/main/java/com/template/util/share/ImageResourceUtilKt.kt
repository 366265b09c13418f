/*
 * Builds image URLs from an ImageResource's domains and path, as an original, a default-width or a
 * cover image. Sized requests go through parseImageResource. It appends the domain's append
 * segment and a size that findValidSize picks from the domain's sorted size list, shifted by the
 * speed offset. Cover widths are clamped to 240..460, and the resulting URLs are cached by path.
 */
@file:JvmName("ImageResourceUtilKt")

package com.template.util.share

import android.text.TextUtils
import com.template.util.BasicConfig
import com.template.util.RuntimeContext
import com.template.util.ScreenUtils
import tv.athena.klog.api.KLog
import java.util.Locale

const val IMAGE_RESOURCE_MAX_WIDTH = -1
private const val MAX_DEFAULT_COVER_WIDTH = 460
private const val MIN_DEFAULT_COVER_WIDTH = 240

fun ImageResource.parseDefaultImageResource(width: Int) : String {
    // A non-positive width passes Int.MAX_VALUE, which parseImageResource turns into the unsized
    // original URL.
    if (width <= 0) {
        return parseImageResource(this, Int.MAX_VALUE)
    }
    return parseImageResource(this, (width * ImageResourceUtil.getScaleSize()).toInt())
}

fun ImageResource.parseOriginalImageResource() : String {
    val domain = if (domains.isNullOrEmpty()) null else findValidDomain(domains)
    if (domain == null) {
        KLog.e(ImageResourceUtil.TAG, "parseImageResource()-> findValidDomain error")
        return ""
    }
    val fullPath = if (TextUtils.isEmpty(path) || path.startsWith("/")) path else "/$path"
    return String.format(Locale.US, "%s://%s%s", domain.findValidScheme(), domain.host, fullPath)
}

fun ImageResource.parseCoverImageResource(width: Int) : String {
    var targetWidth = width
    if (targetWidth < MIN_DEFAULT_COVER_WIDTH) {
        targetWidth = MIN_DEFAULT_COVER_WIDTH
    }
    if (targetWidth > MAX_DEFAULT_COVER_WIDTH) {
        targetWidth = MAX_DEFAULT_COVER_WIDTH
    }
    // The cache is keyed only by path, so a hit returns the stored URL whatever width was
    // requested.
    val cache = if (TextUtils.isEmpty(this.path)) null else ImageResourceUtil.findHistoryUrl(this.path)
    if (cache != null) {
        return cache
    }
    // In debuggable builds, a nonzero configured picture size overrides the clamped width, but
    // only on a cache miss.
    if (BasicConfig.getInstance().isDebuggable && BasicConfig.getInstance().getPictureSizeConf() != 0) {
        targetWidth = BasicConfig.getInstance().getPictureSizeConf()
    }
    val url = parseImageResource(this, targetWidth)
    // Empty results are not cached, so a failed build is attempted again next time.
    if (url.isNotEmpty()) {
        ImageResourceUtil.setImageResourceUrl(this.path, url)
    }
    return url
}

private fun parseImageResource(resource: ImageResource, targetSize: Int): String {
    if (TextUtils.isEmpty(resource.path) || resource.domains.isNullOrEmpty()) {
        KLog.e(ImageResourceUtil.TAG, "parseImageResource()-> path or domains is invalid")
        return ""
    }
    val domain = resource.findValidDomain(resource.domains)
    if (domain == null) {
        KLog.e(ImageResourceUtil.TAG, "parseImageResource()-> findValidDomain error")
        return ""
    }
    val finalSize = if (targetSize == Int.MAX_VALUE) Int.MAX_VALUE else findValidSize(domain, targetSize)
    val scheme = domain.findValidScheme()
    val path = if (resource.path[0] == '/') resource.path else "/${resource.path}"

    // findValidSize returns Int.MIN_VALUE when a domain has no sizes, which lands here along with
    // sizes above 10000.
    val finalString = if (finalSize <= 0 || finalSize > 10000) {
        String.format(Locale.US, "%s://%s%s", scheme, domain.host, path).apply {
            KLog.w(ImageResourceUtil.TAG, "Invalid ImageResource, use Original Image! Domain:%s ", domain)
        }
    } else {
        String.format(Locale.US, "%s://%s%s/%s/%d", scheme, domain.host, path, domain.append, finalSize)
    }
    KLog.d(ImageResourceUtil.TAG, "Request URL: %s", finalString)
    return finalString
}

private fun findValidSize(domain: ImageResource.Domain, targetSize: Int): Int {
    if (domain.size.isNullOrEmpty()) {
        return Int.MIN_VALUE
    }
    // The sizes are sorted in place, so the indices below refer to ascending order.
    domain.size.sort()
    // Targets wider than the screen take the middle index; for example, 5 sizes give index 2.
    val offset = if (targetSize > ScreenUtils.getScreenRealWidth(RuntimeContext.getApplicationContext())) {
        (domain.size.size).div(2)
    } else {
        var nearLimit = 0
        repeat(domain.size.size) {
            // This keeps the nearest size by absolute difference, and ties keep the earlier,
            // smaller one. For example, with sizes 200, 400 and 600 and a target of 300, index 0
            // stays and 200 is chosen.
            if (Math.abs(domain.size[nearLimit] - targetSize) > Math.abs(domain.size[it] - targetSize)) {
                nearLimit = it
            }
        }
        nearLimit
    }
    // The sum is clamped to a valid index; for example, offset 2 plus speed offset 3 with 4 sizes
    // gives index 3.
    val limitOffset = (offset + ImageResourceUtil.findSpeedOffset()).coerceAtLeast(0).coerceAtMost(domain.size.size - 1)
    return domain.size[limitOffset]
}
