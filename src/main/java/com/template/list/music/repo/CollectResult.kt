package com.template.list.music.repo

import android.support.annotation.Keep

/**
 * Server reply to a favourite action: the track and the action applied (1 add, 0 remove).
 */
@Keep
class CollectResult(val musicId: Long, val action: Int)
