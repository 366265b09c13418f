/*
 * Holds one page of a cursor-paged list: its items, an end flag and the next cursor.
 */
package com.template.edit.videoeditor.base.app.basedata

import android.support.annotation.Keep

@Keep
open class BaseData<T : Any> (
    var list: MutableList<T>? = null,
    var isEnd: Boolean = false,
    var nextCursor: String = ""
)
