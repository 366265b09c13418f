/*
 * JS bridge method "startSharePage". Like showShareDialog, it ignores param and webApi, replies to
 * the callback with a fresh ResultData in single quotes, and returns that JSON.
 */
package com.template.webview.device

import mt.service.web.IJsApiModule
import mt.service.web.IJsSupportWebApi
import mt.service.web.ResultData
import tv.athena.util.toJSONString

internal class StartSharePageMethod : IJsApiModule.IJsApiMethod {

    // 打开分享页面
    override fun methodName(): String {
        return "startSharePage"
    }

    override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        // The callback runs inside also, before !! checks for null. If serialization yields null,
        // the callback receives the text 'null' before the throw.
        return ResultData().toJSONString().also {
            callback?.invokeCallback("'$it'")
        }!!
    }
}
