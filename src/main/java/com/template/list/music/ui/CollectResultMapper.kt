/*
 * Unwraps a collect-music HTTP response into its CollectResult payload, through one shared mapper
 * instance for Rx chains.
 */
package com.template.list.music.ui

import com.template.list.music.repo.CollectResult
import com.template.util.http.HttpResult
import io.reactivex.functions.Function

class CollectResultMapper : Function<HttpResult<CollectResult>, CollectResult> {
    override fun apply(it: HttpResult<CollectResult>): CollectResult {
        return it.data
    }

    companion object {
        @JvmField
        val instance = CollectResultMapper()
    }
}
