package tv.athena.http.okhttp

import okhttp3.Interceptor
import okhttp3.Response

/** Network side: lets the HTTP cache keep each GET answer for maxAge seconds. */
class ResponseCacheInterceptor(private val maxAge: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (chain.request().method() != "GET") {
            return response
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
    }
}
