/*
 * Fetches a paged material list from the remote API, tagging each request with the user's paying
 * status and active-day count taken from app services.
 */
package com.elbelix.template.data

import com.elbelix.template.api.BaseDataRepository
import com.template.list.home.databean.MaterialListScore
import io.reactivex.Observable
import mt.service.billing.IAppsFlyerService
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis

/**
 * @see TabClassificatonApi.getMaterialList
 */
object TabClassificationRepository : BaseDataRepository<TabClassificatonApi>() {

    override fun getHost(): String = "http://material.example"

    override fun getType(): Class<TabClassificatonApi> = TabClassificatonApi::class.java


    /**
     * @see TabClassificatonApi.getMaterialList
     */
    fun getMaterialList(page: Int
        , num: Int
        , type : String
        , nextCursor: String): Observable<MaterialListScore> {
        // Falls back to 0 when the AppsFlyer service or its value is null.
        var activeDays = Axis.getService(IAppsFlyerService::class.java)?.activeDays ?: 0
        // 1 for a paying user, 0 otherwise
        var isVip = 0
        Axis.getService(IBillingProxyService::class.java)?.apply {
            // A purchase overrides the AppsFlyer count: with 5 AppsFlyer days and a billing count
            // of 12, the request sends isVip 1 and 12 days.
            if (isPurchased) {
                isVip = 1
                activeDays = getActiveDays()
            }
        }
        return service.getMaterialList("FUNNYVIDEO",page, num,type,true,isVip,activeDays,nextCursor)
    }

}
