/*
 * Response envelope for a music search that forwards its code, message and page to HttpResult.
 */
package com.template.list.music.repo

import android.support.annotation.Keep

import com.template.util.http.HttpResult

@Keep
data class SearchMusicResponse(
    val iCode: Int,
    val sMessage: String,
    val oData: SearchMusicPage
) : HttpResult<SearchMusicPage>(iCode, sMessage, oData)
