/*
 * Retrofit declaration of the search endpoint: one GET whose six parameters become query
 * parameters, returned as an Observable of SearchResult.
 */
package com.template.list.home.search

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {
    @GET("/biugo-search/search")
    fun search(@Query("channel") channel: String,
               @Query("text") text: String,
               @Query("type") type: String,
               @Query("cursor") cursor: String,
               @Query("count") count: Int,
               @Query("isVip") isVip: String): Observable<SearchResult>
}
