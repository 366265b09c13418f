/*
 * Holds the settings of one HTTP request: URL, method, headers, params, multipart parts, body and
 * response type. Chained setters each return the same instance so calls can be strung together.
 * The header map, param map and multipart list stay null until the first non-null add creates
 * them. enqueue passes the built request and a callback to HttpManager. Cancel and its status work
 * through mCall, so they report false until a call has been attached.
 */
package tv.athena.http

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.Call
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class RequestImpl<T> : IUpLoadRequest<T> {
    var mUrl = ""

    var mMethod = "GET"

    var mHeaders: MutableMap<String, String>? = null

    var mParams: MutableMap<String, String>? = null


    var mIsExecuted = false

    var mCall: Call? = null

    var mProgressListener: IProgressListener? = null

    var mMultipartBodyList: MutableList<IMultipartBody>? = null

    var mMultiPartType: String? = null

    var mBody: Any? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the
     * response type must be set before anything reads it.
     */
    lateinit var mResponseType: Type

    /**
     * request execute time
     */
    var mExecuteTime: Long = 0

    /**
     * Asks the attached call to cancel, then reports its canceled state; with no call attached
     * nothing happens and the result is false.
     */
    override fun cancel(): Boolean {
        mCall?.cancel()
        return mCall?.isCanceled() ?: false
    }

    override fun isCanceled(): Boolean {
        return mCall?.isCanceled() ?: false
    }

    override fun getUrl(): String {
        return mUrl
    }

    override fun setUrl(url: String): RequestImpl<T> {
        mUrl = url
        return this
    }

    override fun getMethod(): String {
        return mMethod
    }

    override fun setMethod(method: String): RequestImpl<T> {
        mMethod = method
        return this
    }

    /**
     * A null map is ignored, and a name already present takes the newly given value.
     */
    override fun addHeaders(headers: Map<String, String>?): RequestImpl<T> {
        if (headers != null) {
            checkHeadersMap()
            mHeaders?.putAll(headers)
        }
        return this
    }

    override fun getHeaders(): MutableMap<String, String>? {
        return mHeaders
    }

    override fun getHeader(name: String): String? {
        return mHeaders?.get(name)
    }

    /**
     * A null value is skipped rather than stored, so it never replaces an existing header.
     */
    override fun addHeader(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            checkHeadersMap()
            mHeaders?.put(name, value)
        }
        return this
    }

    /**
     * Uses a LinkedHashMap so headers keep the order in which they were first added.
     */
    private fun checkHeadersMap(){
        if (mHeaders == null) {
            mHeaders = LinkedHashMap()
        }
    }

    override fun addHttpParams(params: Map<String, String>?): RequestImpl<T> {
        if (params != null) {
            checkParamsMap()
            mParams?.putAll(params)
        }
        return this
    }

    override fun getHttpParams(): Map<String, String>? {
        return mParams
    }

    /**
     * As with headers, a null value is skipped and a repeated name takes the latest value.
     */
    override fun addHttpParam(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            checkParamsMap()
            mParams?.put(name, value)
        }
        return this
    }

    private fun checkParamsMap(){
        if (mParams == null) {
            mParams = LinkedHashMap()
        }
    }

    fun addMultipartBody(args: IMultipartBody): RequestImpl<T> {
        if (mMultipartBodyList == null) {
            mMultipartBodyList = ArrayList()
        }
        mMultipartBodyList?.add(args)
        return this
    }

    /**
     * Appends the given parts in list order after any parts already added; an empty list only
     * creates the list.
     */
    fun addMultipartBodys(args: List<IMultipartBody>): RequestImpl<T> {
        if (mMultipartBodyList == null) {
            mMultipartBodyList = ArrayList()
        }
        mMultipartBodyList?.addAll(args)
        return this
    }

    override fun setProgressListener(progressListener: IProgressListener): RequestImpl<T> {
        this.mProgressListener = progressListener
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.mMultiPartType = multiPartType
        return this
    }

    /**
     * Passes this instance itself, not a copy, together with the callback.
     */
    override fun enqueue(callback: ICallback<T>) {
        HttpManager.enqueue(this, callback)
    }

    /**
     * The body, multipart parts, listener, call and response type are left out of this text.
     */
    override fun toString(): String {
        return "RequestImpl(mUrl='$mUrl', mMethod='$mMethod', mHeaders=$mHeaders, mParams=$mParams, mIsExecuted=$mIsExecuted, " +
                " mMultiPartType=$mMultiPartType)"
    }
}
