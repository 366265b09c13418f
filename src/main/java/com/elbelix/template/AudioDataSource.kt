package com.elbelix.template

import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * The load-more state of the theme filter list (ThemeMaterialListFragment), which ends every
 * request at once: the plain LoadMoreView with no footer of its own.
 */
class AudioDataSource : LoadMoreView()
