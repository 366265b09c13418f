/*
 * Search result page that passes its end flag, cursor and SearchMusic list unchanged to MusicPage.
 */
package com.template.list.music.repo

import android.support.annotation.Keep

@Keep
class SearchMusicPage(
    isEnd: Boolean,
    cursor: String,

    list: List<SearchMusic>
) : MusicPage<SearchMusic>(isEnd, cursor, list)
