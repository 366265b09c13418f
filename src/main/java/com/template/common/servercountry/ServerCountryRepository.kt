package com.template.common.servercountry

import com.template.common.network.repo.BaseDataRepository
import com.template.common.network.repo.EnvHost
import com.template.common.network.repo.UriProvider
import io.reactivex.Observable

/**
 * Single shared instance; this repository adds nothing beyond the host, the API type and one
 * pass-through call.
 */
object ServerCountryRepository : BaseDataRepository<ServerCountryApi>() {

    override fun getEnvHost(): EnvHost = UriProvider.BIUGO_COUNTRY_ENV

    override fun getType(): Class<ServerCountryApi> = ServerCountryApi::class.java

    fun getCountryCode(countryParam: ServerCountryParam): Observable<ServerCountryRsp> = service.getCountryCode(countryParam)

}
