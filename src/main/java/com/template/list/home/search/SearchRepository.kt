/*
 * Exposes a singleton that builds its service from SearchApi through DefaultService and forwards
 * each search call with two fixed extra arguments.
 */
package com.template.list.home.search

import com.template.common.network.api.DefaultService
import io.reactivex.Observable

object SearchRepository : DefaultService<SearchApi>() {
    override fun getType(): Class<SearchApi> {
        return SearchApi::class.java
    }

    fun requestSearch(text: String, type: String, cursor: String, count: Int): Observable<SearchResult> {
        return service.search("FUNNYVIDEO", text, type, cursor, count, "0")
    }
}
