package com.template.common.network.repo

/**
 * A repository on the app's own API server; subclasses call it through api.
 */
abstract class BaseBiugoDataRepository<A> : BaseDataRepository<A>() {
    override fun getEnvHost(): EnvHost = UriProvider.BIUGO_API_ENV

    protected val api: A
        get() = service
}
