/*
 * Holds an HTTP response's status code, headers and body, and turns the body into the requested
 * result type. For a String type, getResult returns the text from getContent. For an InputStream
 * type it returns the raw body stream, and any other type is parsed from the text. getContent
 * reads the body once and caches it.
 */
package tv.athena.http

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import okhttp3.ResponseBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.util.parseObject

class ResponseImpl<T>(private val mResponseType: Type) : IResponse<T> {
    /**
     * Set once the body has been read, so later calls return the cached text instead of reading
     * the body again.
     */
    private var isClose = false
    private var mContent: String? = null
    var okHttpResponseBody: ResponseBody? = null
    var mRequest: IRequest<T>? = null
    var mCode: Int? = -1
    val mHeaders = mutableMapOf<String, String>()


    override fun getResult(): T? {
        return try {
            val type = mResponseType
            if (type is Class<*>) {
                if (String::class.java.isAssignableFrom(type)) {
                    return getContent() as T?
                }
                if (InputStream::class.java.isAssignableFrom(type)) {
                    return okHttpResponseBody?.byteStream() as T?
                }
            }
            getContent()!!.parseObject<T>(mResponseType)
        } catch (e: Exception) {
            // Any failure yields null, including null content hitting the !! above.
            null
        }
    }

    @Throws(IOException::class)
    fun getContent(): String? {
        if (!isClose) {
            if (mContent.isNullOrEmpty()) {
                mContent = okHttpResponseBody?.string()
                isClose = true
            }
        }
        return mContent
    }

    override fun getStatusCode(): Int {
        return mCode ?: -1
    }

    override fun getHeader(key: String): String? {
        return mHeaders[key]
    }

    override fun toString(): String {
        return "ResponseImpl(mCode=$mCode, mHeaders=$mHeaders)"
    }
}
