/*
 * Retrofit declaration of the paged theme material list request: getMaterialList sends a GET with
 * every argument as a query parameter and returns an RxJava Observable of the parsed
 * MaterialListScore.
 */
package com.elbelix.template.data;

import com.template.list.home.databean.MaterialListScore;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The material list of a theme type, one page at a time (nextCursor comes from the previous page).
 */
public interface TabClassificatonApi {
    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL,
     * dropping any path the base URL carries.
     */
    @GET("/biugo-material/getMaterialListV2")
    Observable<MaterialListScore> getMaterialList(@Query("channel") String channel,
                                                  @Query("page") int page,
                                                  @Query("num") int num,
                                                  @Query("type") String type,
                                                  @Query("theme") boolean theme,
                                                  @Query("isVip") int isVip,
                                                  @Query("activeDays") int activeDays,
                                                  @Query("nextCursor") String nextCursor);
}
