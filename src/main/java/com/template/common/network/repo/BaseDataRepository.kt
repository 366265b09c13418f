package com.template.common.network.repo

/**
 * A repository whose host follows the environment switch; the Retrofit setup is the one of
 * com.elbelix.template.api.BaseDataRepository.
 */
abstract class BaseDataRepository<A> : com.elbelix.template.api.BaseDataRepository<A>() {
    abstract fun getEnvHost(): EnvHost

    override fun getHost(): String = getEnvHost().getHost()
}
