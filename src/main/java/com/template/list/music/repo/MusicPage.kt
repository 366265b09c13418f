package com.template.list.music.repo

/**
 * One page of a music list: the items, the cursor of the next page and whether it is the last.
 */
open class MusicPage<T>(val isEnd: Boolean, val cursor: String, val list: List<T>)
