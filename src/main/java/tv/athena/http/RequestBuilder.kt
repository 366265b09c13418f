/*
 * Builds a request by writing headers, POST and multipart parameters, the body and the method
 * straight onto one RequestImpl. Query parameters and the URL are kept in separate StringBuilders.
 * toRequest then joins them in createUrl, sets the result as the URL of that same RequestImpl and
 * returns it. Every setter returns the builder, so calls can be chained in any order before
 * toRequest.
 */
package tv.athena.http

import android.util.Log
import tv.athena.http.api.IMultipartBody

/**
 * 用于生成HTTP请求
 *
 */

internal class RequestBuilder<T> {

    /**
     * When non-null, createUrl uses this instead of relativeUrl as the base.
     */
    var mGotUrl: String? = null
    private var relativeUrl: String = ""// 拼接params的相对路径
    private var request: RequestImpl<T> = RequestImpl()
    private val urlBuilder = StringBuilder()
    private val getParamBuilder = StringBuilder()

    fun addMultipartBody(args: IMultipartBody): RequestBuilder<T> {
        request.addMultipartBody(args)
        return this
    }

    fun addMultipartBodys(args: List<IMultipartBody>): RequestBuilder<T> {
        request.addMultipartBodys(args)
        return this
    }

    /**
     * Each entry is appended as key=value& with its text as given; the list that mapNotNull
     * returns is discarded, so the call serves only as a loop.
     */
    fun addGetParams(params: Map<String, String>): RequestBuilder<T> {
        params.entries.mapNotNull { entry ->
            getParamBuilder.apply {
                append(entry.key)
                append("=")
                append(entry.value)
                append("&")
            }
        }
        return this
    }

    fun addGetParam(name: String, value: String): RequestBuilder<T> {
        // Each parameter ends with "&", and createUrl removes the final one.
        getParamBuilder.append(name).append("=").append(value).append("&")
        return this
    }

    fun addPostParams(params: Map<String, String>): RequestBuilder<T> {
        request.addHttpParams(params)
        return this
    }

    /**
     * add post parameter
     *
     * @param name
     * @param value
     * @return
     */
    fun addPostParam(name: String, value: String): RequestBuilder<T> {
        request.addHttpParam(name, value)
        return this
    }

    fun setRelativeUrl(url: String): RequestBuilder<T> {
        Log.e("HttpService:", "builder   --url:$url")
        relativeUrl = url
        return this
    }

    /**
     * add header
     *
     * @param name
     * @param value
     * @return
     */
    fun addHeader(name: String, value: String): RequestBuilder<T> {
        request.addHeader(name, value)
        return this
    }

    fun addHeaders(headers: Map<String, String>): RequestBuilder<T> {
        request.addHeaders(headers)
        return this
    }

    /**
     * set request method
     * @param method
     * @return [RequestBuilder]
     */
    fun setMethod(method: String): RequestBuilder<T> {
        request.setMethod(method)
        return this
    }

    /**
     * set request multipart type
     * @param multiPartType
     * @return [RequestBuilder]
     */
    fun setMultiPartType(multiPartType: String): RequestBuilder<T> {
        request.setMultiPartType(multiPartType)
        return this
    }

    /**
     * set request body
     * @param body
     * @return
     */
    fun setBody(body: Any): RequestBuilder<T> {
        // The body object is stored on the request as given.
        request.mBody = body
        return this
    }

    /**
     * Build Request
     * @return
     */
    fun toRequest(): RequestImpl<T> {
        request.setUrl(createUrl())
        return request
    }

    /**
     * Example: with mGotUrl null, relativeUrl "api/list?x=1" and parameters "a=1&b=2&", the URL
     * already has "?" and ends in neither "?" nor "&", so "&" is added, giving
     * "api/list?x=1&a=1&b=2".
     */
    private fun createUrl(): String {
        mGotUrl?.let {
            urlBuilder.append(it)
        } ?: urlBuilder.append(relativeUrl)

        // A "?" opens the query when the URL has none; otherwise an "&" joins the new parameters to it.
        if (getParamBuilder.isNotEmpty()) {
            if (!urlBuilder.contains("?")) {
                urlBuilder.append("?")
            } else if (!urlBuilder.endsWith("?") && !urlBuilder.endsWith("&")) {
                urlBuilder.append("&")
            }
            // 去掉末位&
            urlBuilder.append(getParamBuilder.deleteCharAt(getParamBuilder.length - 1))
        }
        return urlBuilder.toString()
    }

}
