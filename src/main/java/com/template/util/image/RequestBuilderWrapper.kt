package com.template.util.image

import com.bumptech.glide.RequestBuilder

/**
 * A Glide request builder with the source tag of the load.
 */
class RequestBuilderWrapper<T>(val requestBuilder: RequestBuilder<T>, val from: Int = -1)
