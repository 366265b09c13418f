/*
 * Calls the server export API through the inherited api proxy: it uploads a resource for remote
 * rendering, reads estimate and result, requests a push and cancels. postResource and
 * forcePostResource store a fresh traceId and the returned resource id in shared object fields.
 * cancelMaterialVideoMerge sends that stored id, so it targets a job only after a post has
 * emitted.
 */
package com.template.list.edit

import com.template.common.network.repo.BaseBiugoDataRepository
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.CommonUtils
import com.template.util.RSA.RSAUtility
import com.template.util.http.HttpParamHelper
import com.template.util.http.HttpResult
import io.reactivex.Observable
import mt.service.billing.IBillingProxyService
import tv.athena.klog.api.KLog
import tv.athena.core.axis.Axis

object ServerExportRepository : BaseBiugoDataRepository<ServerExportApi>() {
    override fun getType(): Class<ServerExportApi> = ServerExportApi::class.java

    // RSA private key used to sign the hiido id header
    private const val PRIVATE_KEY_STR = "<PRIVATE_KEY_PLACEHOLDER>"

    /**
     * Each signed request overwrites this just before passing it, and getHdidSign then reads the
     * same value, so the header and the signature carry one traceId.
     */
    private var traceId: String = ""
    /**
     * Zero means no uploaded resource. Every emitted post response replaces it, even one whose
     * isSuccess is false, and resetResId restores zero.
     */
    private var resId:Long = 0

    fun postResource(
        resUrl: String,
        material: MaterialItem,
        md5: String
    ): Observable<Boolean> {
        traceId = CommonUtils.getCommonTraceId()
        val billingService =
            Axis.getService(IBillingProxyService::class.java)
        // The purchase state is read on every call. A missing billing service counts as not
        // purchased and is sent as 0.
        var isVip = billingService?.isPurchased() == true
        return api.postResourceAnnoy(
            "FUNNYVIDEO",
            if (isVip) 1 else 0,
            traceId,
            getHdidSign(),
            resUrl,
            material.biId,
            material.videoSource,
            getWebToken(),
            md5
        )
            .doOnNext {
                KLog.i("ServerPostViewModel", "postResource anonymous user resId:" + it.data.id)
                resId = it.data.id
            }
            .map {
                KLog.i("ServerPostViewModel", "postResource anonymous user result:" + it.isSuccess)
                it.isSuccess
            }
    }

    fun forcePostResource(
        resUrl: String,
        material: MaterialItem,
        md5: String
    ): Observable<Boolean> {
        traceId = CommonUtils.getCommonTraceId()
        val billingService =
            Axis.getService(IBillingProxyService::class.java)
        var isVip = billingService?.isPurchased() == true
        return api.forcePostResourceAnnoy(
            "FUNNYVIDEO",
            if (isVip) 1 else 0,
            traceId,
            getHdidSign(),
            resUrl,
            material.biId,
            material.videoSource,
            getWebToken(),
            md5
        )
            .doOnNext {
                KLog.i("ServerPostViewModel", "postResource anonymous user resId:" + it.data.id)
                resId = it.data.id
            }
            .map {
                KLog.i("ServerPostViewModel", "postResource anonymous user result:" + it.isSuccess)
                it.isSuccess
            }
    }

    fun getServerPostEstimateTime(): Observable<HttpResult<ServerPostEstimateTime>> =
        api.getServerPostEstimateTime()

    fun getServerPostResult(id: Long): Observable<HttpResult<ServerPostResult>> =
        api.getServerPostResult(id)

    fun materialVideoMergeNeedPush(id: MaterialVideoMergeResId): Observable<HttpResult<Any>> =
        api.materialVideoMergeNeedPush("application/json;charset=UTF-8",id)

    /**
     * Joins the hiido id and traceId with four underscores, so id "abc" and trace "t1" give
     * "abc____t1", and signs that string.
     */
    private fun getHdidSign(): String =
        RSAUtility.sign(
            PRIVATE_KEY_STR,
            HttpParamHelper.getHiidoId() + "____" + traceId)

    /**
     * traceId is refreshed before signing. The request then cancels whatever resId holds, which is
     * zero if no post has emitted or after resetResId.
     */
    fun cancelMaterialVideoMerge(): Observable<HttpResult<Any>> {
        traceId = CommonUtils.getCommonTraceId()
        return api.cancelMaterialVideoMerge(traceId, getHdidSign(), this.resId)
    }

    fun getResId():Long{
        return resId;
    }

    fun resetResId(){
        this.resId = 0;
    }

    fun getWebToken(): String {
        return ""
    }
}
