/*
 * Retrofit calls for rendering a material on the server. A post, or a forcePost with the same
 * fields, answers a job id. getServerPostResult polls that id, materialVideoMergeNeedPush sends it
 * back as the request body, and cancelMaterialVideoMerge stops the job by id.
 */
package com.template.list.edit;

import com.template.util.http.HttpResult;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Server render of a material: post the uploaded inputs, poll the job, ask for a push, cancel.
 */
public interface ServerExportApi {

    /**
     * product, traceId, hdidSign and webToken travel as headers; the rest are form fields.
     */
    @FormUrlEncoded
    @POST("/material/server/post")
    Observable<HttpResult<MaterialVideoMergeResId>> postResourceAnnoy(
            @Header("product") String product, @Field("isVip") int isVip,
            @Header("traceId") String traceId, @Header("hdidSign") String hdidSign,
            @Field("resUrl") String resUrl, @Field("biId") String biId,
            @Field("videoSource") String videoSource, @Header("webToken") String webToken,
            @Field("md5") String md5);

    /**
     * Same headers and fields as postResourceAnnoy, sent to the forcePost path.
     */
    @FormUrlEncoded
    @POST("/material/server/forcePost")
    Observable<HttpResult<MaterialVideoMergeResId>> forcePostResourceAnnoy(
            @Header("product") String product, @Field("isVip") int isVip,
            @Header("traceId") String traceId, @Header("hdidSign") String hdidSign,
            @Field("resUrl") String resUrl, @Field("biId") String biId,
            @Field("videoSource") String videoSource, @Header("webToken") String webToken,
            @Field("md5") String md5);

    @GET("/material/server/estimateTime")
    Observable<HttpResult<ServerPostEstimateTime>> getServerPostEstimateTime();

    /**
     * Poll with the id a post answered; ServerPostResult's status tells whether the render is
     * running, done or stopped.
     */
    @GET("/material/server/result")
    Observable<HttpResult<ServerPostResult>> getServerPostResult(@Query("id") long id);

    /**
     * The caller supplies Content-Type because the id travels as a request body rather than as
     * form fields.
     */
    @POST("/material/server/needPush")
    Observable<HttpResult<Object>> materialVideoMergeNeedPush(
            @Header("Content-Type") String contentType, @Body MaterialVideoMergeResId id);

    @FormUrlEncoded
    @POST("/material/server/cancel")
    Observable<HttpResult<Object>> cancelMaterialVideoMerge(
            @Header("traceId") String traceId, @Header("hdidSign") String hdidSign,
            @Field("id") long id);
}
