/*
 * Sends HTTP requests through one shared OkHttpClient built from an HttpService. initHttpService
 * stores the service and builds the client, so it must run before enqueue. enqueue runs the
 * service's request interceptors, turns a RequestImpl into an OkHttp call and hands the outcome to
 * EnqueueCallback. On completion the response is copied into a ResponseImpl and the response
 * interceptors get the elapsed time; the caller's ICallback then receives either the response, for
 * 2xx codes, or a failure. The body builders choose multipart, form or raw content from the
 * request's fields and may wrap it to report progress.
 */
package tv.athena.http

import android.util.Log
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import tv.athena.http.api.callback.ICallback
import tv.athena.http.okhttp.NetCacheInterceptor
import tv.athena.http.okhttp.OkHttpDns
import tv.athena.http.okhttp.ResponseCacheInterceptor
import tv.athena.http.okhttp.RetryInterceptor
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.FileDirs

object HttpManager {

    /**
     * Set only by initOkHttp; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mOkHttpClient: OkHttpClient

    /**
     * Supplies the timeouts and the DNS, retry, cache and logging settings, and is read again on
     * every request for its interceptor lists.
     */
    lateinit var mHttpService: HttpService

    val TAG = "HttpManager"

    val TEXT = MediaType.parse("text/plain; charset=utf-8")

    val STREAM = MediaType.parse("application/octet-stream")

    val JSON = MediaType.parse("application/json; charset=utf-8")


    /**
     * 1.initHttpService
     * 2.initOkHttp(Interceptor，缓存，Log，DNS )
     */
    fun initHttpService(httpService: HttpService) {
        this.mHttpService = httpService
        // The service is assigned first because initOkHttp reads mHttpService.
        initOkHttp()
    }

    /**
     * 初始化OkHttpClient
     */
    fun initOkHttp() {
        val builder = OkHttpClient.Builder().apply {
            retryOnConnectionFailure(true)
            followRedirects(true)

            // The connect timeout is taken as seconds, while the read and write timeouts below are
            // taken as milliseconds.
            connectTimeout(mHttpService.getConnectTimeout().toLong(), TimeUnit.SECONDS)
            readTimeout(mHttpService.getReadTimeout().toLong(), TimeUnit.MILLISECONDS)
            writeTimeout(mHttpService.getWriteTimeout().toLong(), TimeUnit.MILLISECONDS)
            // DNS
            mHttpService.getDns()?.let { iDns ->
                dns(OkHttpDns(iDns))
            }
            // Retry
            if (mHttpService.getRetryCount() > 0) {
                // A retry count of zero or less adds no RetryInterceptor.
                addInterceptor(RetryInterceptor(mHttpService.getRetryCount()))
            }
            //缓存
            if (mHttpService.isCacheEnabled()) {
                Log.d(TAG, "network cache filePath ${FileDirs.getFilePath(AppContexts.getCacheDir())}")
                // The cache lives in a "network" subfolder of the app cache directory and is
                // capped at 1024*1024*10 = 10,485,760 bytes.
                cache(okhttp3.Cache(File(FileDirs.getFilePath(AppContexts.getCacheDir()).toString(), "network")
                        , 1024 * 1024 * 10))
                // One max age drives both the network interceptor, which sees server responses,
                // and the application interceptor.
                addNetworkInterceptor(ResponseCacheInterceptor(mHttpService.getMaxAge()))
                addInterceptor(NetCacheInterceptor(mHttpService.getMaxAge()))
            }

            //okHttp log
            if (mHttpService.isLogEnabled()) {
                // The BASIC level logs only the request and response lines, which HttpLogger
                // passes on to KLog.
                addInterceptor(HttpLoggingInterceptor(HttpLogger).apply { level = HttpLoggingInterceptor.Level.BASIC })
            }
        }
        // Calling initOkHttp again replaces the client, but calls that were already created keep
        // using the old one.
        mOkHttpClient = builder.build()
    }

    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        // If any request interceptor refuses, the caller fails at once and no OkHttp call is
        // built.
        if (!onRequestIntercept(requestImpl)) {
            callback.onFailure(requestImpl, Exception("requestInterceptors make this request stop "))
            return
        }
        val call = buildOkHttpCall(requestImpl)
        // The call is stored on the request so it can be reached later through the request.
        requestImpl.mCall = call
        requestImpl.mCall?.enqueue(EnqueueCallback(requestImpl, callback))
    }

    /**
     * Bridges OkHttp's Callback to ICallback, and runs on OkHttp's dispatcher threads rather than
     * on the caller's thread.
     */
    internal class EnqueueCallback<T>(private val requestImpl: RequestImpl<T>, private val callback: ICallback<T>)
        : Callback {

        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
            Log.w(TAG, "onFailure =  $requestImpl Error  = ${e?.message}")
            // Response interceptors are notified with a null response and the IOException before
            // the caller hears of the failure.
            onResponseIntercept(requestImpl, null, e)
            callback.onFailure(requestImpl, e)
        }

        override fun onResponse(call: okhttp3.Call?, response: Response?) {
            val responseImpl = parseResponse(requestImpl, response)
            Log.i(TAG, "onResponse = $responseImpl")
            // The range is inclusive, so 200 and 299 succeed while codes such as 304 or 404 go to
            // onFailure. The response interceptors have already run in parseResponse for every
            // code.
            if (responseImpl.getStatusCode() in 200..299) {
                callback.onResponse(responseImpl)
            } else {
                // The body is closed here because on a non-2xx code the caller gets no
                // ResponseImpl through which to close it.
                response?.body()?.close()
                callback.onFailure(requestImpl, Exception("HTTP ERROR CODE ${responseImpl.getStatusCode()}"))
            }
        }

    }

    /**
     * With a null response only the response type is set, and the code, body and headers keep
     * ResponseImpl's defaults.
     */
    private fun <T> parseResponse(requestImpl: RequestImpl<T>, response: Response?): ResponseImpl<T> {
        val responseImpl = ResponseImpl<T>(requestImpl.mResponseType)
        response?.let {
            responseImpl.mCode = it.code()
            responseImpl.okHttpResponseBody = it.body()
            responseImpl.mRequest = requestImpl
            it.headers()?.toMultimap()?.let { map ->
                for (next in map.iterator()) {
                    // Only the first value of a repeated header is kept; for example, of two
                    // Set-Cookie headers only the first survives.
                    responseImpl.mHeaders[next.key] = next.value[0]
                }
            }
        }
        onResponseIntercept(requestImpl, responseImpl, null)
        return responseImpl
    }

    private fun <T> onRequestIntercept(requestImpl: RequestImpl<T>): Boolean {
        for (interceptor in mHttpService.getRequestInterceptors()) {
            if (!interceptor.intercept(requestImpl)) {
                return false
            }
        }
        // The request is marked executed and timestamped only after every interceptor accepts it;
        // mExecuteTime is the start point for the elapsed time in onResponseIntercept.
        requestImpl.mIsExecuted = true
        requestImpl.mExecuteTime = System.currentTimeMillis()
        Log.i(TAG, "Request = $requestImpl ")
        return true
    }

    private fun <T> onResponseIntercept(requestImpl: RequestImpl<T>, responseImpl: ResponseImpl<*>?, e: IOException?) {
        for (interceptor in mHttpService.getResponseInterceptors()) {
            // Passes the milliseconds since onRequestIntercept; for example, a start at 1000 and
            // an end at 1350 gives 350. Return values are ignored, so every interceptor runs.
            interceptor.intercept(requestImpl, responseImpl, System.currentTimeMillis() - requestImpl.mExecuteTime, e)
        }
    }

    private fun <T> buildOkHttpCall(requestImpl: RequestImpl<T>): okhttp3.Call {
        return mOkHttpClient.newCall(Request.Builder().apply {
            // OkHttp's method() throws when a method such as POST gets a null body or GET gets a
            // body, so getMethod must agree with what buildRequestBody produces.
            url(requestImpl.getUrl())
            //header
            requestImpl.getHeaders()?.mapNotNull { addHeader(it.key, it.value) }
            //requestBody
            method(requestImpl.getMethod(), buildRequestBody(requestImpl))
        }.build())
    }

    /**
     * The multipart list wins, then mParams, then mBody; for example, a request with both mParams
     * and mBody sends only the form.
     */
    private fun <T> buildRequestBody(requestImpl: RequestImpl<T>): RequestBody? {
        val requestBody = when {
            requestImpl.mMultipartBodyList != null -> getMultiBody(requestImpl)
            requestImpl.mParams != null -> getFormBody(requestImpl)
            requestImpl.mBody != null -> getRequestBody(requestImpl)
            else -> null
        }
        // Progress is wrapped only when there is a body, so the listener is ignored for requests
        // without one.
        return if (requestImpl.mProgressListener != null && requestBody != null) {
            ProgressRequestBody(requestBody, requestImpl.mProgressListener)
        } else {
            requestBody
        }
    }

    private fun <T> getFormBody(requestImpl: RequestImpl<T>): RequestBody {
        val builder = FormBody.Builder()
        requestImpl.mParams?.let { map ->
            map.asSequence().forEach {
                builder.add(it.key, it.value)
            }
        }
        return builder.build()
    }

    private fun <T> getMultiBody(requestImpl: RequestImpl<T>): RequestBody {
        val builder = MultipartBody.Builder()
        // An unset mMultiPartType falls back to multipart/form-data; if parsing yields null, the
        // builder keeps its default type.
        val mediaType = MediaType.parse(requestImpl.mMultiPartType ?: "multipart/form-data")
        mediaType?.let { builder.setType(it) }
        requestImpl.mMultipartBodyList?.let { list ->
            list.forEach {
                builder.addFormDataPart(it.getName(), it.getFileName(), RequestBody.create(MediaType.parse(it.getMimeType()), it.getFile()))
            }
        }
        // mParams are sent as extra text parts next to the file parts.
        requestImpl.mParams?.let { map ->
            map.asSequence().forEach {
                builder.addFormDataPart(it.key, it.value)
            }
        }
        return builder.build()
    }

    private fun getRequestBody(requestImpl: RequestImpl<*>): RequestBody {
        val body = requestImpl.mBody
        var requestBody: RequestBody

        // An explicit Content-Type header overrides every default media type chosen below.
        val contentType = requestImpl.getHeader("Content-Type")
        val mediaType = if (contentType != null) {
            MediaType.parse(contentType)
        } else {
            null
        }

        if (body is String) {
            // Strings that parse as a JSON object or array, such as "[1,2]", are sent as JSON; any
            // other string is sent as plain text.
            requestBody = if (isJson(body.toString())) {
                RequestBody.create(mediaType ?: JSON, body.toString())
            } else {
                RequestBody.create(mediaType ?: TEXT, body)
            }
        } else if (body is ByteString) {
            requestBody = RequestBody.create(mediaType ?: STREAM, body)
        } else if (body is File) {
            requestBody = RequestBody.create(mediaType ?: STREAM, body)
        } else if (body is ByteArray) {
            requestBody = RequestBody.create(mediaType ?: STREAM, body)
        } else if (body is JSONObject || body is JSONArray) {
            requestBody = RequestBody.create(mediaType ?: JSON, body.toString())
        } else if (body is RequestBody) {
            requestBody = body
        } else {
            // Any other object is sent as its toString(), with a media type only if the header
            // supplied one.
            requestBody = RequestBody.create(mediaType, body.toString())
        }
        return requestBody
    }

    /**
     * Tries a JSON object first, then an array: "{\"a\":1}" and "[1]" give true, while "hello"
     * gives false.
     */
    private fun isJson(str: String): Boolean {
        var result = false
        try {
            val json = JSONObject(str)
            result = true
        } catch (e: Exception) {
            try {
                val json1 = JSONArray(str)
                result = true
            } catch (e1: java.lang.Exception) {
                result = false
            }

        }

        return result
    }

    /**
     * Each line is prefixed with a space and logged under the "HttpLog" tag.
     */
    object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            KLog.d("HttpLog", " $message")
        }
    }

}
