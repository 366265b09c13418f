/*
 * Routes JavaScript bridge calls for the "ui" module to method objects, each matched by its
 * methodName() string in invoke. The navigation-bar and back actions need an Activity from webApi
 * and are posted to its UI thread through the Runnable classes, so their returned result only
 * shows whether an Activity was found. JSON parameters are parsed with org.json. Parse failures
 * and caught exceptions set code -1, and so does a missing Activity in the three UI-thread
 * handlers. Most handlers send the serialized ResultData to the callback in single quotes and also
 * return it, while the picture and file handlers instead register the callback with webApi.
 */
package com.template.webview.device

import android.app.Activity
import com.template.router.NavigationUtils
import java.util.regex.Pattern
import mt.service.web.IJsApiModule
import mt.service.web.IJsSupportWebApi
import mt.service.web.ResultData
import org.json.JSONObject
import tv.athena.klog.api.KLog
import tv.athena.util.toJSONString

class UiJsModule: IJsApiModule {
    val TAG = "UiModule"

    private val commaPattern: Pattern = Pattern.compile(".+?,")
    private val moduleName = "ui"

    private val showShareDialogMethod = ShowShareDialogMethod()
    /**
     * This handler returns before the posted runnable runs, unless it is already on the UI thread.
     * It never calls the callback itself; the callback travels with the raw param to the web API's
     * setNavigationBar.
     */
    private val setNavigationBarMethod = object : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "setNavigationBar"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            KLog.v(TAG, "invoke setNavigationBar")
            val data = ResultData()
            val context = webApi.getActivity()
            if (context != null) {
                context.runOnUiThread(SetNavigationBarRunnable(webApi, param, callback))
            } else {
                KLog.e(TAG, "invalid context.")
                data.code = -1
            }
            return data.toJSONString()!!
        }
    }

    private val hideNavigationBarMethod = object : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "hideNavigationBar"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            KLog.v(TAG, "invoke hideNavigationBar")
            val data = ResultData()
            val context: Activity? = webApi.getActivity()
            if (context != null) {
                context.runOnUiThread(HideNavigationBarRunnable(webApi))
            } else {
                KLog.e(TAG, "invalid context.")
                data.code = -1
            }

            // The reply goes out as soon as the runnable is posted. When called off the UI thread,
            // the page hears back before the bar is actually hidden.
            val json = data.toJSONString()
            callback?.invokeCallback("'" + json + "'")
            return json!!
        }
    }

    private val doNavigationBackMethod = object : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "doNavigationBack"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            KLog.v(TAG, "invoke doNavigationBack")
            val data = ResultData()
            val activity: Activity? = webApi.getActivity()
            if (activity != null) {
                activity.runOnUiThread(NavigationBackRunnable(webApi))
            } else {
                KLog.e(TAG, "invalid context.")
                data.code = -1
            }

            // As in hideNavigationBar, the reply is sent once the runnable is posted, not after
            // the back navigation has finished.
            val json = data.toJSONString()
            callback?.invokeCallback("'" + json + "'")
            return json!!
        }
    }

    private val gotoMethod = object : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "goto"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            val data = ResultData()
            try {
                val jsStr = JSONObject(param)
                // A missing uri becomes an empty string, which is still passed to navigate.
                val uri = jsStr.optString("uri", "")
                KLog.d(TAG, "goto uri:$param")
                val context: Activity? = webApi.getActivity()
                // With no Activity nothing navigates, yet code is not set to -1, unlike in the
                // navigation-bar handlers.
                context?.let { NavigationUtils.navigate(it, uri) }
            } catch (e: Exception) {
                KLog.i(TAG, "goto error = %s", e.toString())
                data.code = -1
            }

            val json = data.toJSONString()
            callback?.invokeCallback("'" + json + "'")
            return json!!
        }
    }

    private val setPullRefreshEnableMethod = object : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "setPullRefreshEnable"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            val data = ResultData()
            try {
                val jsStr = JSONObject(param)
                // optBoolean yields false when isRefresh is absent, so a param of {} calls
                // enablePullRefresh(false).
                val isRefresh = jsStr.optBoolean("isRefresh")
                // This runs directly on the invoking thread and is not posted to the UI thread
                // like the navigation-bar calls.
                webApi.enablePullRefresh(isRefresh)
            } catch (e: Exception) {
                KLog.i(TAG, "setPullRefreshEnable error = %s", e.toString())
                data.code = -1
            }
            val json = data.toJSONString()
            callback?.invokeCallback("'" + json + "'")
            return json!!
        }
    }

    private val showSelectPicturePageMethod = object : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "showSelectPicturePage"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            val data = ResultData()
            // The handler only registers the callback with webApi and never calls it here. With a
            // null callback it does nothing except return the result.
            if (callback != null) {
                KLog.i(TAG, "invoke callBack:$callback")
                webApi.registerCallBack(callback)
            }

            val json = data.toJSONString()
            return json!!
        }
    }

    private val startSharePageMethod = StartSharePageMethod()

    private val saveFileToLocalMethod = object : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "saveFileToLocal"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            val data = ResultData()
            // A malformed param returns the -1 result at once, without registering or calling the
            // callback.
            val jsStr = try {
                JSONObject(param)
            } catch (e: Exception) {
                KLog.i(TAG, "saveFileToLocal error = %s", e.toString())
                data.code = -1
                return data.toJSONString()!!
            }
            // A missing image key yields an empty string.
            val image = jsStr.optString("image")
            // Saving happens only when a callback is present. With a null callback the image is
            // ignored, but the same result is still returned.
            if (callback != null) {
                KLog.i(TAG, "invoke callBack:$callback")
                webApi.registerCallBack(callback)
                webApi.saveFileToLocal(image)
            }

            val json = data.toJSONString()
            return json!!
        }
    }

    override fun moduleName(): String {
        return moduleName
    }

    /**
     * Each branch compares method with a handler's methodName(), and when picks the first match.
     * An unknown name matches no branch and reaches the final return with json still empty.
     */
    override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        KLog.d(TAG, "invoke method=%s, param=%s", method, param)
        var json = ""

        when (method) {
            // The inner JSON from showShareDialog and setNavigationBar is stored in json. It is
            // then embedded as the second argument of the outer ResultData, so the caller receives
            // the inner result's JSON nested inside the outer one.
            showShareDialogMethod.methodName() -> {
                json = showShareDialogMethod.invoke(param, callback, webApi)
            }
            setNavigationBarMethod.methodName() -> {
                json = setNavigationBarMethod.invoke(param, callback, webApi)
            }
            gotoMethod.methodName() -> {
                return gotoMethod.invoke(param, callback, webApi)
            }
            setPullRefreshEnableMethod.methodName() -> {
                // This result is discarded, so json stays empty for setPullRefreshEnable.
                setPullRefreshEnableMethod.invoke(param, callback, webApi)
            }
            hideNavigationBarMethod.methodName() -> {
                return hideNavigationBarMethod.invoke(param, callback, webApi)
            }
            doNavigationBackMethod.methodName() -> {
                return doNavigationBackMethod.invoke(param, callback, webApi)
            }
            showSelectPicturePageMethod.methodName() -> {
                return showSelectPicturePageMethod.invoke(param, callback, webApi)
            }
            startSharePageMethod.methodName() -> {
                return startSharePageMethod.invoke(param, callback, webApi)
            }
            saveFileToLocalMethod.methodName() -> {
                return saveFileToLocalMethod.invoke(param, callback, webApi)
            }
        }

        // methods that did not return above are wrapped in a -1 result
        return ResultData(-1, json, "").toJSONString()!!
    }

    override fun release() {

    }
}
