package com.template.edit.videoeditor.base.app.basedata

/**
 * One page of a list as the list screens show it: the items, whether the request succeeded,
 * whether more can be loaded, and whether it is the first page.
 */
open class BaseDataPage<T>(
    var list: List<T>? = null,
    var isSuccess: Boolean = false,
    var isEnd: Boolean = false,
    var isFirstPage: Boolean = false
)
