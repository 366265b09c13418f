/*
 * Unwraps a music type list result into its MusicListData payload, through one shared mapper
 * instance for Rx map steps.
 */
package com.template.list.music.ui

import com.template.list.music.data.MusicTypeListDataResult
import io.reactivex.functions.Function

class MusicListDataMapper : Function<MusicTypeListDataResult, MusicTypeListDataResult.MusicListData> {
    /**
     * Returns data as is, with no checks.
     */
    override fun apply(it: MusicTypeListDataResult): MusicTypeListDataResult.MusicListData {
        return it.data
    }

    companion object {
        @JvmField
        val instance = MusicListDataMapper()
    }
}
