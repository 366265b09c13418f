/*
 * Carries Glide cache options for one request; by default the memory cache is used and the disk
 * cache keeps source data.
 */
package com.template.util.image

import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageCacheStrategy constructor(
    val skipMemoryCache: Boolean = false,
    val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA
)
