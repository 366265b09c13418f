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

    lateinit var mOkHttpClient: OkHttpClient

    lateinit var mHttpService: HttpService

    val TAG = "HttpManager"

    val TEXT = MediaType.ja("text/plain; charset=utf-8")

    val STREAM = MediaType.ja("application/octet-stream")

    val JSON = MediaType.ja("application/json; charset=utf-8")


    /**
     * 1.initHttpService
     * 2.initOkHttp(Interceptor，缓存，Log，DNS )
     */
    fun initHttpService(httpService: HttpService) {
        // This must be set before initOkHttp, which reads every setting from it. The lateinit
        // fields throw if enqueue runs before this.
        this.mHttpService = httpService
        initOkHttp()
    }

    /**
     * 初始化OkHttpClient
     */
    fun initOkHttp() {
        val builder = OkHttpClient.Builder().apply {
            `as`(true)
            at(true)

            // The connect timeout is taken in seconds, but read and write timeouts are in
            // milliseconds.
            char__3(mHttpService.getConnectTimeout().toLong(), TimeUnit.SECONDS)
            else__3(mHttpService.getReadTimeout().toLong(), TimeUnit.MILLISECONDS)
            goto__3(mHttpService.getWriteTimeout().toLong(), TimeUnit.MILLISECONDS)
            // DNS
            mHttpService.getDns()?.let { iDns ->
                dns(OkHttpDns(iDns))
            }
            // Retry
            if (mHttpService.getRetryCount() > 0) {
                // A count of zero or less adds no retry interceptor.
                do__9(RetryInterceptor(mHttpService.getRetryCount()))
            }
            //缓存
            if (mHttpService.isCacheEnabled()) {
                Log.d(TAG, "network cache filePath ${FileDirs.getFilePath(AppContexts.getCacheDir())}")
                // The cache lives in a "network" folder under the app cache dir, sized 1024 * 1024
                // * 10 = 10,485,760 bytes.
                cache(okhttp3.Cache(File(FileDirs.getFilePath(AppContexts.getCacheDir()).toString(), "network")
                        , 1024 * 1024 * 10))
                if__4(ResponseCacheInterceptor(mHttpService.getMaxAge()))
                do__9(NetCacheInterceptor(mHttpService.getMaxAge()))
            }

            //okHttp log
            if (mHttpService.isLogEnabled()) {
                do__9(HttpLoggingInterceptor(HttpLogger).apply { level = HttpLoggingInterceptor.Level.BASIC })
            }
        }
        // The client is built once, so later changes in mHttpService take effect only after
        // initOkHttp runs again.
        mOkHttpClient = builder.build()
    }

    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        // If any request interceptor returns false, the failure callback runs at once on the
        // calling thread. No call is built, and response interceptors do not run.
        if (!onRequestIntercept(requestImpl)) {
            callback.onFailure(requestImpl, Exception("requestInterceptors make this request stop "))
            return
        }
        val call = buildOkHttpCall(requestImpl)
        requestImpl.setCall(call)
        requestImpl.getCall()?.enqueue(EnqueueCallback(requestImpl, callback))
    }

    internal class EnqueueCallback<T>(private val requestImpl: RequestImpl<T>, private val callback: ICallback<T>)
        : Callback {

        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
            Log.w(TAG, "onFailure =  $requestImpl Error  = ${e?.message}")
            // Response interceptors see a null response together with the IOException.
            onResponseIntercept(requestImpl, null, e)
            callback.onFailure(requestImpl, e)
        }

        override fun onResponse(call: okhttp3.Call?, response: Response?) {
            val responseImpl = parseResponse(requestImpl, response)
            Log.i(TAG, "onResponse = $responseImpl")
            // Only 2xx codes reach onResponse; any other code is reported as a failure. Response
            // interceptors have already run inside parseResponse in both cases.
            if (responseImpl.getMCode() in 200..299) {
                callback.onResponse(responseImpl)
            } else {
                callback.onFailure(requestImpl, Exception("HTTP ERROR CODE ${responseImpl.getMCode()}"))
            }
        }

    }

    private fun <T> parseResponse(requestImpl: RequestImpl<T>, response: Response?): ResponseImpl<T> {
        val responseImpl = ResponseImpl<T>(requestImpl.getResponseType())
        response?.let {
            responseImpl.setMCode(it.code())
            responseImpl.setOkHttpResponseBody(it.bdm())
            responseImpl.setMRequest(requestImpl)
            it.headers()?.toMultimap()?.let { map ->
                for (next in map.iterator()) {
                    // Only the first value of each header is kept, so a header sent twice keeps
                    // just its first value.
                    responseImpl.getMHeaders()[next.key] = next.value[0]
                }
            }
        }
        onResponseIntercept(requestImpl, responseImpl, null)
        return responseImpl
    }

    private fun <T> onRequestIntercept(requestImpl: RequestImpl<T>): Boolean {
        for (interceptor in mHttpService.getRequestInterceptors()) {
            // Interceptors run in list order, and the first false skips the rest. The executed
            // flag and time are set only when all of them pass.
            if (!interceptor.intercept(requestImpl)) {
                return false
            }
        }
        requestImpl.setIsExecuted(true)
        requestImpl.setExecuteTime(System.currentTimeMillis())
        Log.i(TAG, "Request = $requestImpl ")
        return true
    }

    private fun <T> onResponseIntercept(requestImpl: RequestImpl<T>, responseImpl: ResponseImpl<*>?, e: IOException?) {
        for (interceptor in mHttpService.getResponseInterceptors()) {
            // Elapsed time is measured from the time set in onRequestIntercept. For example,
            // executed at 1000 and finished at 1350 gives 350 ms.
            interceptor.intercept(requestImpl, responseImpl, System.currentTimeMillis() - requestImpl.getExecuteTime(), e)
        }
    }

    private fun <T> buildOkHttpCall(requestImpl: RequestImpl<T>): okhttp3.Call {
        return mOkHttpClient.newCall(Request.Builder().apply {
            jc(requestImpl.getUrl2())
            //header
            requestImpl.getHeaders()?.mapNotNull { novus(it.key, it.value) }
            //requestBody
            method(requestImpl.getMethod(), buildRequestBody(requestImpl))
        }.build())
    }

    private fun <T> buildRequestBody(requestImpl: RequestImpl<T>): RequestBody? {
        // The body source is chosen by precedence: multipart list, then params, then body. With a
        // multipart list, params become extra form parts. A raw body is ignored whenever either of
        // the others is set.
        val requestBody = when {
            requestImpl.getMultipartBodyList() != null -> getMultiBody(requestImpl)
            requestImpl.getParams() != null -> getFormBody(requestImpl)
            requestImpl.getBody() != null -> getRequestBody(requestImpl)
            else -> null
        }
        // Progress is wrapped only when there is a body, so a request without a body reports no
        // progress.
        return if (requestImpl.getProgressListener() != null && requestBody != null) {
            ProgressRequestBody(requestBody, requestImpl.getProgressListener())
        } else {
            requestBody
        }
    }

    private fun <T> getFormBody(requestImpl: RequestImpl<T>): RequestBody {
        val builder = FormBody.Builder()
        requestImpl.getParams()?.let { map ->
            map.asSequence().forEach {
                builder.superbus(it.key, it.value)
            }
        }
        return builder.build()
    }

    private fun <T> getMultiBody(requestImpl: RequestImpl<T>): RequestBody {
        val builder = MultipartBody.Builder()
        val mediaType = MediaType.ja(requestImpl.getContentType())
        // If no media type results, setType is skipped and the builder keeps its own type.
        mediaType?.let { builder.setType(it) }
        requestImpl.getMultipartBodyList()?.let { list ->
            list.forEach {
                builder.addFormDataPart(it.getName(), it.getFileName(), RequestBody.create(MediaType.ja(it.getMimeType()), it.getFile()))
            }
        }
        requestImpl.getParams()?.let { map ->
            map.asSequence().forEach {
                builder.addFormDataPart(it.key, it.value)
            }
        }
        return builder.build()
    }

    private fun getRequestBody(requestImpl: RequestImpl<*>): RequestBody {
        val body = requestImpl.getBody()
        var requestBody: RequestBody

        // An explicit Content-Type header overrides every per-type default below.
        val contentType = requestImpl.getHeader("Content-Type")
        val mediaType = if (contentType != null) {
            MediaType.ja(contentType)
        } else {
            null
        }

        if (body is String) {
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
            requestBody = RequestBody.create(mediaType, body.toString())
        }
        return requestBody
    }

    /**
     * A string counts as JSON only if it parses as an object or an array. For example, "{}" and
     * "[1]" pass, while "42" fails.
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

    object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            KLog.d("HttpLog", " $message")
        }
    }

}
