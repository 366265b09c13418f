package com.template.list.home.search

import android.support.annotation.Keep
import com.template.edit.videoeditor.pojo.MaterialItem

/** Body of a search reply: the tab the server suggests and the material page found. */
@Keep
class Data(
        var activeType: String? = null,
        var materialResult: MaterialResult? = null
)

/** One page of results of a type; cursor asks for the next page, an empty one means the end. */
@Keep
open class PageResult<T>(
        var cursor: String? = null,
        var list: List<T>? = null
) {
    var isLoadMore: Boolean = false

    fun isEnd(): Boolean = cursor.isNullOrEmpty()
}

/** A found material with the keywords it matched. */
@Keep
class MaterialSearchItem(
        var obj: MaterialItem = MaterialItem(),
        var keywords: List<String>? = null
)

@Keep
class MaterialResult : PageResult<MaterialSearchItem>()

@Keep
class UserResult : PageResult<Any>()

@Keep
class VideoResult : PageResult<Any>()
