/*
 * Wraps three blocking Retrofit calls in Observable.fromCallable, so each request runs once per
 * subscription, on whatever scheduler the subscriber picks. The two fetch methods accept a reply
 * only if it has a body, the body's code is 0 and its data is present; otherwise they throw, and
 * the error reaches onError with the HTTP status and the body code. loadMaterialList only checks
 * that a body came back. The channel constant is the only state.
 */
package com.template.list.home

import com.template.list.home.databean.MaterialListScore
import com.template.list.network.MaterialApiHolder
import com.template.util.http.HttpParamHelper
import io.reactivex.Observable
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis

/**
 * Material feed and home categories from the material server (HttpMasterV2). Each call runs when
 * subscribed; a failed request or a reply without data ends in onError.
 */
object MaterialRepository {

    /**
     * Fixed channel sent with every fetchMaterialList request; fetchCategoryList takes its channel
     * from the caller instead.
     */
    private const val CHANNEL = "FUNNYVIDEO"

    fun fetchMaterialList(page: Int, num: Int, type: String, nextCursor: String): Observable<MaterialListScore> {
        return Observable.fromCallable {
            // A paying user is reported as isVip 1, anyone else (or no billing service) as 0.
            val isVip = if (Axis.getService(IBillingProxyService::class.java)?.isPurchased == true) 1 else 0
            val response = MaterialApiHolder.getMaterialApi()
                    .getMaterialListV2(CHANNEL, page, num, type, nextCursor, isVip).execute()
            val body = response.body()
            // Example: HTTP 200 with body code 1 throws a message ending in "200 1"; a missing
            // body ends it in "null".
            if (body == null || body.code != 0 || body.data == null) {
                throw IllegalStateException("getMaterialListV2 failed: ${response.code()} ${body?.code}")
            }
            body
        }
    }

    fun loadMaterialList(page: Int, num: Int, biId: String, type: String, smallType: String, seed: Long): Observable<MaterialListScore> {
        return Observable.fromCallable {
            val response = MaterialApiHolder.getMaterialApi()
                    .getRecommendMaterialList(page, num, biId, type, smallType, seed).execute()
            // Unlike the other two calls, a body with a nonzero code or null data is passed
            // through, so callers must check it themselves.
            response.body() ?: throw IllegalStateException("getRecommendMaterialList failed: ${response.code()}")
        }
    }

    fun fetchCategoryList(channel: String): Observable<List<MaterialCategory>> {
        return Observable.fromCallable {
            // Country, version name and system language are read when the Observable is
            // subscribed, not when fetchCategoryList is called.
            val response = MaterialApiHolder.getMaterialApi().getMaterialCateList(channel,
                    HttpParamHelper.getCountry(), HttpParamHelper.getVersionName(), HttpParamHelper.getSysLanguage()).execute()
            val body = response.body()
            if (body == null || body.code != 0 || body.data == null) {
                throw IllegalStateException("getMaterialCateList failed: ${response.code()} ${body?.code}")
            }
            body.data
        }
    }
}
