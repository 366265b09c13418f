/*
 * Adds a fixed set of client headers to every outgoing request, keeping its method and body.
 * getHeaders builds the map anew on each call from device, app and network helpers. The time-zone
 * values are computed once and cached in fields. The version and time-zone strings are checked
 * against the character range OkHttp accepts in header values. Failing time-zone values are
 * URL-encoded, and a failing version falls back to "0.0.0".
 */
package com.template.list.network.intercepter

import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.DeviceUtils
import com.template.util.NetworkUtils
import com.template.util.http.HttpParamHelper
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Header拦截器
 */
class NoizzHeaderParamsInterceptor() : Interceptor {

    private var timeZone: String? = null
    private var timeZoneId: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        val method = originalRequest.method()
        val body = originalRequest.body()
        builder.method(method, body)
        val headers: Map<String, String> = getHeaders();
        for (entry in headers.entries) {
            // header() replaces any existing value with the same name instead of adding a second
            // one.
            builder.header(entry.key, entry.value)
        }
        return chain.proceed(builder.build())
    }

    fun getHeaders(): Map<String, String> {
        var version: String? = HttpParamHelper.getVersionName()
        if (!checkValueLegal(version)) {
            version = "0.0.0"
        }
        // LinkedHashMap keeps insertion order, so the headers are applied in the order written
        // below.
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["compAppid"] = "YOUR_APP_ID"
        headers["X-compAppid"] = "YOUR_APP_ID"
        headers["stype"] = "1"
        // This is never null here, because the check above rejects null and substitutes "0.0.0".
        headers["version"] = version!!
        headers["hdid"] = HttpParamHelper.getHiidoId()
        headers["machine"] = DeviceUtils.getSystemModel()
        headers["osVersion"] = DeviceUtils.getSystemVersion()
        headers["country"] = HttpParamHelper.getCountry()
        headers["X-country"] = HttpParamHelper.getSysCountry()
        headers["language"] = DeviceUtils.getSystemLanguage()
        headers["netType"] = NetworkUtils.getNetworkType(BasicConfig.getInstance().appContext).toString()
        headers["traceid"] = CommonUtils.getCommonTraceId()
        headers["X-Server-Env"] = CommonUtils.getServerEnv()
        headers["timeZone"] = getTimeZoneId()
        headers["timeZoneAlias"] = getTimeZone()//time表示时间，zone表示区域，alias为别名
        headers["channel"] = "FUNNYVIDEO"
        return headers
    }

    companion object {
        val HIIDO_HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY"
    }

    /**
     * Takes the short daylight name and cuts it at the first colon, so "GMT+08:00" becomes
     * "GMT+08". The result is cached, so later changes to the default time zone are not seen.
     */
    private fun getTimeZone(): String {
        if (timeZone == null) {
            timeZone = TimeZone.getDefault().getDisplayName(true, 0)
            val index = timeZone!!.indexOf(":")
            if (index > 0) {
                timeZone = timeZone!!.substring(0, index)
            }

            timeZone = getValueEncoded(timeZone)
        }
        return timeZone.toString()
    }

    private fun getTimeZoneId(): String {
        if (timeZoneId == null) {
            val timeZone = TimeZone.getDefault()
            timeZoneId = getValueEncoded(timeZone.id)
        }
        return timeZoneId as String
    }

    /**
     * Returns the string "null" for null input, the value itself when it is legal, and otherwise
     * its UTF-8 URL encoding.
     */
    private fun getValueEncoded(origin: String?):String{
        if (origin == null) {
            return "null";
        }
        if (!checkValueLegal(origin)) {
            try {
                return URLEncoder.encode(origin, "UTF-8");
            } catch (e:UnsupportedEncodingException) {
                return "";
            }
        }
        return origin;
    }

    /**
     * A value is legal when every character is a tab or lies in 0x20..0x7E. Null is illegal; an
     * empty string is legal.
     */
    private fun checkValueLegal(value: String?): Boolean {
        if(value == null){
            return false;
        }
        val len = value.length;
        for (i in 0 until len) {
            val ch = value.get(i)
            if ((ch <= '\u001f' && ch != '\t') || ch >= '\u007f') {
                return false;
            }
        }
        return true;
    }
}
