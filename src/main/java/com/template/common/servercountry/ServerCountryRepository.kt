package com.template.common.servercountry

import com.template.common.network.repo.BaseDataRepository
import com.template.common.network.repo.EnvHost
import com.template.common.network.repo.UriProvider
import com.template.util.CommonUtils
import io.reactivex.Observable

/**
 * Single shared instance; this repository adds the host, the API type and one call, whose
 * answer becomes the stored server country.
 */
object ServerCountryRepository : BaseDataRepository<ServerCountryApi>() {

    override fun getEnvHost(): EnvHost = UriProvider.BIUGO_COUNTRY_ENV

    override fun getType(): Class<ServerCountryApi> = ServerCountryApi::class.java

    fun getCountryCode(countryParam: ServerCountryParam): Observable<ServerCountryRsp> = service.getCountryCode(countryParam)
        .doOnNext { rsp -> rsp.countryCode?.takeIf { it.isNotEmpty() }?.let { CommonUtils.setDebugCountry(it) } }

}
