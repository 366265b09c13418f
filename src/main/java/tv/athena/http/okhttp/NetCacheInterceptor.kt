package tv.athena.http.okhttp

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.util.AppContexts
import tv.athena.util.NetworkUtil2

/** App side: with no network a GET is answered from the cache, if it holds one. */
class NetCacheInterceptor(private val maxAge: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method() == "GET" && !NetworkUtil2.isNetworkAvailable(AppContexts.getAppContext())) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        }
        return chain.proceed(request)
    }
}
