/*
 * Fetches configs on a background coroutine task. getConfigs runs fetch, which builds the query
 * from the request, makes a blocking OkHttp call and checks the answer. The answer and any thrown
 * error are both delivered on the BG side, and nothing is ever written back to the server.
 */
package tv.athena.config.manager.data

import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.athena.config.manager.AppConfig
import tv.athena.util.taskexecutor.CoroutinesTask

/**
 * Asks the config server (AppConfig's server url + "/config") with the request's fields as query
 * parameters; the answer is a ConfigResponse in JSON. A non-zero result or an HTTP error fails.
 */
class CloudDataSource : IDataSource {

    companion object {
        const val PATH = "/config"
        /**
         * One client is shared by every instance so connections can be reused, and both of its
         * timeouts are 15 seconds.
         */
        private val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).build()
    }

    override fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit,
                            onError: ((Throwable) -> Unit)?) {
        // fetch throws on every failure; the task routes that throw to onError, which is skipped
        // when the caller passed null.
        CoroutinesTask { fetch(request) }
                .responseOn(CoroutinesTask.BG)
                .errorOn(CoroutinesTask.BG)
                .onResponse(onResponse)
                .onError { onError?.invoke(it) }
                .run()
    }

    override fun updateConfigs(response: ConfigResponse) {
        // the server is only read
    }

    private fun fetch(request: ConfigRequest): ConfigResponse {
        val url = HttpUrl.parse(AppConfig.serverUrl + PATH)?.newBuilder()
                ?: throw IOException("bad config server url: ${AppConfig.serverUrl}")
        // Each entry of the request map becomes one query parameter, and a null extendInfo is
        // still sent, as an empty value.
        request.praseRequestMap().forEach { url.addQueryParameter(it.key, it.value) }
        url.addQueryParameter("extendInfo", request.extendInfo ?: "")
        client.newCall(Request.Builder().url(url.build()).build()).execute().use { resp ->
            if (!resp.isSuccessful) {
                throw IOException("config server answered ${resp.code()}")
            }
            val body = resp.body()?.string() ?: throw IOException("empty config answer")
            val answer = Gson().fromJson(body, ConfigResponse::class.java)
                    ?: throw IOException("empty config answer")
            if (answer.result != 0) {
                throw IOException("config server result ${answer.result}")
            }
            // An answer without a bss code takes the bss code of the request it answers.
            if (answer.bssCode.isEmpty()) {
                answer.bssCode = request.bssCode
            }
            return answer
        }
    }
}
