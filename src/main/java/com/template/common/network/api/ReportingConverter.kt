/*
 * Times one delegate conversion and reports its result or throwable through
 * MetricsConverterFactory.safeReport before returning or rethrowing it.
 */
package com.template.common.network.api

import okhttp3.ResponseBody
import retrofit2.Converter

internal class ReportingConverter(private val converter : Converter<ResponseBody,*>, private val uri:String) : Converter<ResponseBody,Any> {

    override fun convert(value: ResponseBody): Any? {
        // A body with length 0 yields null and is not reported. An unknown length of -1 still goes
        // through the delegate.
        if(value.contentLength() == 0L){
            return null;
        }
        val start = System.currentTimeMillis()
        try {
            val result = converter.convert(value)
            MetricsConverterFactory.safeReport(uri,result, null, value,System.currentTimeMillis()- start)
            return result
        } catch (t : Throwable){
            MetricsConverterFactory.safeReport(uri,null, t, value,System.currentTimeMillis()- start)
            throw t
        }
    }
}
