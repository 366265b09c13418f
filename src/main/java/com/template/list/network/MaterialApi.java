/*
 * Retrofit interface declaring the GET endpoints for material content: a single material by biId,
 * recommendation lists, the home category tabs and paged feeds. Each method returns an unexecuted
 * Call, so the caller decides whether to run it with execute or enqueue. The first four methods
 * wrap their payload in HttpResponse, while the two paged feeds deserialize straight into
 * MaterialListScore. Every argument goes out as a query parameter, and Retrofit leaves a String
 * parameter out of the URL when its value is null.
 */
package com.template.list.network;

import com.template.common.network.http.respon.HttpResponse;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.edit.net.MaterialRecommendListRsp;
import com.template.list.home.MaterialCategory;
import com.template.list.home.databean.MaterialListScore;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 素材相同的api
 */
public interface MaterialApi {

    /**
     * The leading slash makes each path resolve from the host root of the base URL, replacing any
     * path the base URL carries.
     */
    @GET("/biugo-material/getBiuMaterialConfViewByBiIdForMj")
    Call<HttpResponse<MaterialItem>> getBiuMaterialConfViewByBiIdForMj(@Query("channel") String channel,
                                                                       @Query("biId") String biId,
                                                                       @Query("country") String country,
                                                                       @Query("version") String version,
                                                                       @Query("language") String language);

    /**
     * Takes a category type and biId. Country, version and language are sent here and by every
     * other method except the two paged feed calls.
     */
    @GET("/biugo-material/getRecommendList")
    Call<HttpResponse<MaterialRecommendListRsp>> getRecommendList(@Query("biCateType") String biCateType,
                                                                  @Query("biId") String biId,
                                                                  @Query("country") String country,
                                                                  @Query("version") String version,
                                                                  @Query("language") String language);

    /**
     * Unlike getRecommendList, this call splits the category into type and smallType and limits
     * the result with count. count is a primitive int, so it is always sent.
     */
    @GET("/biugo-material/getRecommendListV2")
    Call<HttpResponse<MaterialRecommendListRsp>> getRecommendListV2(@Query("biId") String biId,
                                                                    @Query("type") String type,
                                                                    @Query("smallType") String smallType,
                                                                    @Query("count") int count,
                                                                    @Query("country") String country,
                                                                    @Query("version") String version,
                                                                    @Query("language") String language);

    /**
     * Categories shown as the home tabs of a channel.
     */
    @GET("/biugo-material/getMaterialCateList")
    Call<HttpResponse<List<MaterialCategory>>> getMaterialCateList(@Query("channel") String channel,
                                                                   @Query("country") String country,
                                                                   @Query("version") String version,
                                                                   @Query("language") String language);

    /**
     * One page of the feed of a category type; nextCursor comes from the previous page.
     */
    @GET("/biugo-material/getMaterialListV2")
    Call<MaterialListScore> getMaterialListV2(@Query("channel") String channel,
                                              @Query("page") int page,
                                              @Query("num") int num,
                                              @Query("type") String type,
                                              @Query("nextCursor") String nextCursor,
                                              @Query("isVip") int isVip);

    /**
     * One page of the materials recommended next to biId; seed keeps the order stable across pages.
     */
    @GET("/biugo-material/getRecommendMaterialList")
    Call<MaterialListScore> getRecommendMaterialList(@Query("page") int page,
                                                     @Query("num") int num,
                                                     @Query("biId") String biId,
                                                     @Query("type") String type,
                                                     @Query("smallType") String smallType,
                                                     @Query("seed") long seed);
}
