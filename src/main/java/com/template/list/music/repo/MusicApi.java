/*
 * Retrofit declaration of the music backend's HTTP GET endpoints, each returning an RxJava
 * Observable of the parsed response; MusicDataRepository builds its calls through it and fills in
 * fixed arguments such as page size and sign.
 */
package com.template.list.music.repo;

import com.template.list.music.data.MusicInfoDataResult;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.util.http.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicApi{

    @GET("/biugo-music/music/listMusicMenus")
    Observable<MusicNavDataResult> getMusicMenus();

    @GET("/biugo-music/music/getMusicViewById")
    Observable<MusicInfoDataResult> getMusicInfo(@Query("musicId") long musicId);

    /**
     * The paging values nextCursor and count are passed straight through as query parameters by
     * MusicDataRepository.getCollectedMusic.
     */
    @GET("/biugo-music/collect/getCollectMusicByUid")
    Observable<MusicTypeListDataResult> getCollectedMusic(@Query("nextCursor") String nextCursor,
                                                          @Query("sign") String sign,
                                                          @Query("count") int count);

    @GET("/biugo-music/music/getMusicByClassifyId")
    Observable<MusicTypeListDataResult> getMusicByClassify(@Query("classifyId") int classifyId,
                                                           @Query("nextCursor") String nextCursor,
                                                           @Query("count") int count,
                                                           @Query("sign") String sign);

    /**
     * Java parameter names differ from the query names: collectId is sent as musicId and
     * collectTyp as action, and the repository always passes an empty sign.
     */
    @GET("/biugo-music/collect/collectAction")
    Observable<HttpResult<CollectResult>> collectAction(@Query("musicId") long collectId,
                                                        @Query("action") int collectTyp,
                                                        @Query("sign") String sign);

    /**
     * The repository always sends type "all", count 20 and an empty sign, so only text and cursor
     * vary from call to call.
     */
    @GET("/biugo-search/searchMusic")
    Observable<SearchMusicResponse> searchMusic(@Query("text") String keyword,
                                                @Query("type") String type,
                                                @Query("cursor") String cursor,
                                                @Query("count") int count,
                                                @Query("sign") String sign);

}
