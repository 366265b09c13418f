package com.template.list.music.ui

import com.template.list.music.data.IMusicStoreClient

/**
 * The track a music list is playing: its id, play state and download state.
 */
data class MusicState(
    val musicId: Long,
    val playState: IMusicStoreClient.PlayState,
    val downLoadState: IMusicStoreClient.DownLoadState
)
