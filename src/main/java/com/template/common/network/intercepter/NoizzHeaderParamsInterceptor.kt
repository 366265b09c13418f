/*
 * Adds a fixed set of client, device, locale and network headers to every request before passing
 * it on. intercept copies the request with its method and body, then sets each entry from
 * getHeaders, replacing any header of the same name already present. getHeaders builds the map in
 * insertion order on every call, while the two time zone values are computed once per instance and
 * cached in fields.
 */
package com.template.common.network.intercepter

import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.DeviceUtils
import com.template.util.NetworkUtils
import com.template.util.http.HttpParamHelper
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone

class NoizzHeaderParamsInterceptor : Interceptor {
    companion object {
        val HIIDO_HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY"
    }

    /**
     * Cached result of getTimeZone; it is null until the first call, and later changes of the
     * default time zone are not picked up.
     */
    private var timeZoneName: String? = null

    private var timeZoneId: String? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request
                .newBuilder()
                .method(request.method(), request.body())
                .apply {
                    val headers = getHeaders()
                    for ((key, value) in headers) {
                        header(key, value)
                    }
                }
                .build()
        return chain.proceed(newRequest)
    }

    fun getHeaders(): Map<String, String> {
        val clientVersionName = HttpParamHelper.getVersionName()

        // A version that is null or holds characters isValueLegal rejects falls back to "0.0.0".
        val version =
            if (!isValueLegal(clientVersionName)) "0.0.0" else clientVersionName!!

        val headers = LinkedHashMap<String, String>()
        headers.put("compAppid", "YOUR_APP_ID")
        headers.put("x-compAppid", "YOUR_APP_ID")
        headers.put("stype", "1")
        headers.put("version", version)
        headers.put("x-version", version)
        headers.put("hdid", HttpParamHelper.getHiidoId())
        headers.put("machine", DeviceUtils.getSystemModel())
        headers.put("osVersion", DeviceUtils.getSystemVersion())
        headers.put("country", HttpParamHelper.getCountry())
        headers.put("X-country", HttpParamHelper.getSysCountry())
        headers.put("language", DeviceUtils.getSystemLanguage())
        headers.put("netType", NetworkUtils.getNetworkType(BasicConfig.getInstance().appContext).toString())
        headers.put("traceid", CommonUtils.getCommonTraceId())
        headers.put("X-Server-Env", CommonUtils.getServerEnv())
        headers.put("timeZone", getTimeZoneId())
        headers.put("timeZoneAlias", getTimeZone())
        headers.put("channel", "FUNNYVIDEO")

        return headers
    }

    /**
     * 获取时区
     *
     * @return 时区
     */
    private fun getTimeZone(): String {
        if (timeZoneName == null) {
            // true: 夏令时名称
            timeZoneName =
                TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
            // For example, a short name of GMT+08:00 has its colon at index 6 and becomes GMT+08;
            // a colon at index 0 leaves the name whole.
            val index = timeZoneName!!.indexOf(":")
            if (index > 0) {
                // 截去冒号及之后的部分
                timeZoneName = timeZoneName!!.substring(0, index)
            }
            timeZoneName = encodeValue(timeZoneName)
        }
        return timeZoneName.toString()
    }

    /**
     * 获取时区ID
     *
     * @return 时区ID
     */
    private fun getTimeZoneId(): String {
        if (timeZoneId == null) {
            val zone = TimeZone.getDefault()
            timeZoneId = encodeValue(zone.id)
        }

        return timeZoneId as String
    }

    /**
     * Null becomes the text "null" and legal values pass through unchanged. Anything else is
     * URL-encoded as UTF-8, so é becomes %C3%A9, and an unsupported charset yields an empty
     * string.
     */
    private fun encodeValue(value: String?): String {
        if (value == null) {
            return "null"
        }
        if (isValueLegal(value)) {
            return value
        }

        return try {
            URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }

    }

    private fun isValueLegal(value: String?): Boolean {
        if (null == value) {
            return false
        }
        val len = value.length
        for (i in 0 until len) {
            val c = value[i]
            // Rejects control characters below 0x20 other than tab, and anything from 0x7F up, the
            // same range OkHttp's header() refuses in values; && binds before ||.
            if (c <= '\u001F' && c != '\t' || c >= '\u007F') {
                return false
            }
        }
        return true
    }

}
