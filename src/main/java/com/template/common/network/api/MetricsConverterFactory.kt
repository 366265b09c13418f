/*
 * Wraps whichever Retrofit response converter comes after it, so each non-empty response body is
 * timed and reported to HiidoSDK. responseBodyConverter builds a uri from the base URL and the GET
 * or POST path, finds the next converter and hands both to ReportingConverter. ReportingConverter
 * then calls back into safeReport once conversion succeeds or throws. nextResponseBodyConverter
 * skips past this factory, so it must be registered ahead of the factory that actually parses
 * bodies.
 */
package com.template.common.network.api

import android.text.TextUtils
import com.google.gson.JsonParseException
import com.template.util.http.Result
import com.yy.hiidostatis.api.HiidoSDK
import tv.athena.klog.api.KLog
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST

object MetricsConverterFactory : Converter.Factory() {

    private const val TAG: String = "MetricsRetrofitConverter"

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        // This runs once per service method when Retrofit builds its converter, so the path is
        // fixed per method. A method with no non-empty GET or POST path reports the base URL
        // alone.
        val path = getRequestPath(annotations!!)
        val uri = String.format("%s%s",retrofit!!.baseUrl(),path)
        val converter : Converter<ResponseBody,*> = retrofit.nextResponseBodyConverter<Any>(this,type!!,annotations)
        return ReportingConverter(converter,uri);
    }

    /**
     * Swallows any failure from reporting, so metrics can never break conversion or replace the
     * exception that ReportingConverter rethrows.
     */
    internal fun safeReport(uri:String,result: Any?, thr: Throwable?, body: ResponseBody, cost:Long){
        try {
            reportMetrics(uri,result,thr,body,cost)
        } catch (t : Throwable){
            KLog.w(TAG,"Report Error?? %s",t)
        }
    }

    private fun reportMetrics(uri:String,obj:Any?, thr: Throwable?, body: ResponseBody, cost:Long){
        // Code 0 survives only when a Result carries code 0. A null result gives -9999 and a
        // non-Result object gives -9998. An IOException, a JsonParseException or any other
        // throwable gives -9997, -9996 or -9995.
        var code = 0
        var msg = ""
        if (thr == null){
            if(obj != null){
                if (obj is Result<*>){
                    code = obj.code
                    msg = obj.message ?: ""
                } else{
                    code = -9998
                    msg = "${obj.javaClass}"
                }
            } else{
                code = -9999
                msg = "result is null"
            }
        } else if (thr is IOException){
            code = -9997
            msg = "${thr.javaClass.simpleName}:${thr.message}:${thr.cause}"
        } else if (thr is JsonParseException){
            code = -9996
            msg = "${thr.javaClass.simpleName}:${thr.message}:${thr.cause}"
        } else {
            code = -9995
            msg = "${thr.javaClass.simpleName}:${thr.message}:${thr.cause}"
        }
        if(code != 0){
            KLog.w(TAG,"converter response Error?? Code: %d  Msg: %s  %s ",code,msg,uri)
        }
        // A null content type is reported as the text "null".
        val ext = mapOf<String,String>(
                "code" to "$code",
                "msg" to "$msg",
                "ContentType" to "${body.contentType()}",
                "time" to "$cost"
        )
        //50274: Retrofit Report Key: 50273: Retrofit Return Code Key
        HiidoSDK.instance().reportSrcData(50274,uri,"Retrofit",cost,ext)
        HiidoSDK.instance().reportReturnCode(50273,uri,cost,"$code")
    }

    private fun getRequestPath(annotations: Array<out Annotation>): String {
        for(annotation in annotations){
            val path = getRequestPathFromAnnotation(annotation)
            if(!TextUtils.isEmpty(path)){
                return path!!
            }
        }
        return ""
    }

    private fun getRequestPathFromAnnotation(annotation: Annotation?): String? {
        if(annotation == null)
            return null
        if(annotation is GET){
            return annotation.value
        }
        if(annotation is POST){
            return annotation.value
        }
        KLog.d(TAG,"getRequestPathFromAnnotation Failed %s",annotation)
        return null
    }

}
