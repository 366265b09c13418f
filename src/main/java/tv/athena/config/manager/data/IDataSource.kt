package tv.athena.config.manager.data

/** A place configs come from (file cache, config server) and, where it keeps them, go back to. */
interface IDataSource {
    fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit, onError: ((Throwable) -> Unit)?)

    fun updateConfigs(response: ConfigResponse)
}
