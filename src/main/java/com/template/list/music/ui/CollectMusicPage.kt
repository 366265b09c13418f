package com.template.list.music.ui

import com.template.list.music.repo.MusicStoreInfoData

/**
 * One page of the favourites list; isFirst marks the page that replaces the list.
 */
class CollectMusicPage(val isFirst: Boolean, val isEnd: Boolean, val list: List<MusicStoreInfoData>)
