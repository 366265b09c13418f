package com.template.edit.videoeditor.base.app.basedata

import android.support.annotation.Keep

/**
 * A page of recommended items from the server, with the dispatch id that asks for the next page,
 * the recommend strategy and the server time.
 */
@Keep
open class BaseRecommendData<T>(
    var list: MutableList<T>? = null,
    var dispatchId: String? = null,
    var strategy: String? = null,
    var serverTime: Long = 0L
)
