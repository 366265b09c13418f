package com.template.list.music.ui

import tv.athena.core.sly.SlyMessage

/**
 * A track was added to (isCollect) or removed from the favourites. context names the sender, so
 * that it can skip its own event.
 */
class MusicCollectEvent(val musicId: Long, val isCollect: Boolean, val context: String? = null) : SlyMessage
