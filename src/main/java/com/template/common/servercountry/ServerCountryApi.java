/*
 * Retrofit interface that POSTs a ServerCountryParam body and returns the ServerCountryRsp as an
 * RxJava Observable.
 */
package com.template.common.servercountry;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ServerCountryApi {

    @POST("/country/getCountryCode")
    Observable<ServerCountryRsp> getCountryCode(@Body ServerCountryParam data);

}
