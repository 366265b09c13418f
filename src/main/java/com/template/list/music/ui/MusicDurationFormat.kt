/*
 * Rounds musicDuration to the nearest thousand, read as seconds, and prints mm:ss; 125600 becomes
 * 126 seconds, 02:06.
 */
package com.template.list.music.ui

import com.template.list.music.repo.MusicStoreInfoData

/**
 * 歌曲时长格式化
 */
fun MusicStoreInfoData.getDurationFormat(): String {
    return String.format(
        "%02d:%02d",
        (musicDuration + 500) / 1000 / 60,
        (musicDuration + 500) / 1000 % 60
    )
}
