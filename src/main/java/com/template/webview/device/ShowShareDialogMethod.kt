/*
 * JS bridge method "showShareDialog" that ignores both its parameter and the web API. It
 * serializes a fresh ResultData, sends it to the callback wrapped in single quotes, and returns
 * the same JSON.
 */
package com.template.webview.device

import mt.service.web.IJsApiModule
import mt.service.web.IJsSupportWebApi
import mt.service.web.ResultData
import tv.athena.util.toJSONString

// 显示分享弹框
internal class ShowShareDialogMethod : IJsApiModule.IJsApiMethod {

    override fun methodName(): String {
        return "showShareDialog"
    }

    override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        val data = ResultData()
        val json = data.toJSONString()
        callback?.invokeCallback("'" + json + "'")
        // The !! throws if serialization yields null, and this happens only after the callback has
        // already run.
        return json!!
    }
}
