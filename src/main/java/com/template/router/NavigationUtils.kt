/*
 * Routes in-app links to screens through ARouter. navigation parses a URL's query into a map with
 * UrlStringUtils.urlrequest. For a known action value it builds the matching route, or calls the
 * material or web service from Axis, and copies selected parameters as typed extras. For an
 * unknown action, or a map without an action key, it falls back to jump, which turns the URL's
 * path into a route and passes every query pair as a string extra. isARouterScheme accepts two
 * scheme and authority pairs, and navigate and isInternalLink are aliases.
 */
package com.template.router

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.template.util.BasicConfig
import com.template.util.StringUtil
import com.template.util.UrlStringUtils
import java.net.URI
import java.net.URISyntaxException
import java.util.HashMap
import mt.service.template.IMaterialService
import mt.service.web.IWebService
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

/**
 * 增加传递参数时的修改位置：
 * jump, navigation
 */
object NavigationUtils {

    /**
     * 从url解析的跳转
     */
    fun jump(url: String?) {
        // A URL that java.net.URI rejects is logged and dropped; nothing is navigated.
        try {
            val uri = URI(url)
            jump(uri)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            KLog.e("NavigationUtils", "url is not valid")
        }
    }

    fun jump(uri: URI) {
        try {
            val path = uri.path
            val query = uri.query ?: ""//here_key=here_value&here_key2=here_value2
            val infos = HashMap<String, String>()
            // Example: a=1&&b= splits into a=1, an empty piece and b=; the empty piece is skipped
            // and b maps to an empty string.
            val querySplits = query.split("&").toTypedArray()
            for (i in querySplits.indices) {
                if (!StringUtil.isEmpty(querySplits[i])) {
                    // Only the first two pieces around = are used, so x=1=2 gives key x with value
                    // 1, and a piece with no = gets an empty value.
                    val key = querySplits[i].split("=").toTypedArray()[0]
                    val value = querySplits[i].split("=").toTypedArray().getOrNull(1) ?: ""
                    // A repeated key keeps the last value seen.
                    infos[key] = value
                }
            }
            // Any exception while building or navigating the route is caught below, so jump never
            // throws to its caller.
            val postcard = ARouter.getInstance().build(path)
            for (key in infos.keys) {
                postcard.withString(key, infos[key])
            }
            // Navigates with the application context from BasicConfig rather than an Activity.
            postcard.navigation(BasicConfig.getInstance().appContext)
        } catch (e: Exception) {
            e.printStackTrace()
            KLog.e("NavigationUtils", "jump fail, msg=" + e.localizedMessage)
        }
    }

    private const val ACTION_KEY = "action"
    private const val PARAM_TITLE = "title"
    private const val PARAM_BI_ID = "bi_id"
    private const val PARAM_SIGN = "bid"
    private const val PARAM_SPECIAL_POSITION = "position"
    private const val PARAM_FROM = "from"
    private const val PARAM_TYPE = "type"
    private const val PARAM_TIPS = "tips"
    private const val PARAM_PUSH_ID = "pushId"
    private const val PARAM_TAB_TYPE = "tabtype"
    private const val PARAM_WEB_URL = "url"

    /**
     * 解析跳转参数：action
     * action 为 null 或无法识别时交给 jump(url) 处理
     * template：打开指定类型模板
     */
    fun navigation(activity: Activity, url: String) {
        val reqMap = UrlStringUtils.urlrequest(url)
        for ((key, value) in reqMap) {
            KLog.w("NavigationUtils", "key = $key, value = $value")
        }
        // Set only by an unknown action; together with a missing action key, it decides the jump
        // fallback below.
        var isNeedParseUrl = false
        if (!reqMap.isEmpty() && reqMap.containsKey(ACTION_KEY)) {
            val action = reqMap[ACTION_KEY]
            when (action) {
                "tab" -> {
                    val fromStr = reqMap[PARAM_FROM]
                    // A missing or non-numeric from becomes 99, for example from=abc gives 99.
                    val from = fromStr?.toIntOrNull() ?: 99
                    val title = reqMap[PARAM_TITLE] ?: ""
                    val type = reqMap[PARAM_TYPE]
                    val pushIdStr = reqMap[PARAM_PUSH_ID]
                    // type and pushId are attached only when present, and pushId must parse as a
                    // Long, so pushId=12x is left out.
                    val pushId: Long? = pushIdStr?.toLongOrNull()
                    val postCard = ARouter.getInstance().build("/templatelist/tab")
                            .withInt(PARAM_FROM, from)
                            .withString(PARAM_TITLE, title)
                    if (type != null) {
                        postCard.withString(PARAM_TYPE, type)
                    }
                    if (pushId != null) {
                        postCard.withLong(PARAM_PUSH_ID, pushId)
                    }
                    postCard.navigation(activity)
                }
                "template" -> {
                    // A missing type is sent as the string "-1"; title and tips default to empty
                    // strings.
                    val type = reqMap[PARAM_TYPE] ?: "-1"
                    val title = reqMap[PARAM_TITLE] ?: ""
                    val tips = reqMap[PARAM_TIPS] ?: ""
                    val postCard = ARouter.getInstance().build("/themetemplate/template")
                            .withString(PARAM_TYPE, type)
                            .withString(PARAM_TITLE, title)
                            .withString(PARAM_TIPS, tips)
                    val pushIdStr = reqMap[PARAM_PUSH_ID]
                    val pushId: Long? = pushIdStr?.toLongOrNull()
                    if (pushId != null) {
                        postCard.withLong(PARAM_PUSH_ID, pushId)
                    }
                    postCard.navigation(activity)
                }
                "domake" -> {
                    val bi_id = reqMap[PARAM_BI_ID] ?: ""
                    val sign = reqMap[PARAM_SIGN] ?: ""
                    val specialPositionStr = reqMap[PARAM_SPECIAL_POSITION]
                    // position defaults to 0 when it is missing or not an Int.
                    val specialPosition = specialPositionStr?.toIntOrNull() ?: 0
                    // The extra named bi_id carries bi_id and bid joined with no separator, for
                    // example bi_id=42&bid=ab gives 42ab.
                    val bi_id_sign = bi_id + sign
                    val tab_type = reqMap[PARAM_TAB_TYPE] ?: ""
                    val fromStr = reqMap[PARAM_FROM]
                    val from = fromStr?.toIntOrNull() ?: 99
                    val pushIdStr = reqMap[PARAM_PUSH_ID]
                    val pushId: Long? = pushIdStr?.toLongOrNull()
                    val postCard = ARouter.getInstance().build("/templatelist/domake")
                            .withString(PARAM_BI_ID, bi_id_sign)
                            .withInt(PARAM_SPECIAL_POSITION, specialPosition)
                            .withInt(PARAM_FROM, from)
                            .withString(PARAM_TAB_TYPE, tab_type)
                    if (pushId != null) {
                        postCard.withLong(PARAM_PUSH_ID, pushId)
                    }
                    postCard.navigation(activity)
                }
                "showIntro" -> {
                    val bi_id = reqMap[PARAM_BI_ID] ?: ""
                    val sign = reqMap[PARAM_SIGN] ?: ""
                    val bi_id_sign = bi_id + sign
                    // When Axis returns no IMaterialService, no intro is shown and there is no
                    // fallback to jump.
                    val materialService = Axis.getService(IMaterialService::class.java)
                    materialService?.showIntro(bi_id_sign, activity)

                }
                "web" -> {
                    // The page address comes from the url query parameter, not from the whole
                    // link; missing values become empty strings.
                    val url = reqMap[PARAM_WEB_URL] ?: ""
                    val title = reqMap[PARAM_TITLE] ?: ""
                    val webService = Axis.getService(IWebService::class.java)
                    webService?.gotoWebView(activity, url, title)
                }
                else -> {
                    isNeedParseUrl = true
                }
            }
        }
        // Known actions never reach jump; unknown actions and maps without an action key pass the
        // full original url to jump.
        if (isNeedParseUrl || !reqMap.containsKey(ACTION_KEY)) {
            jump(url)
        }
    }


    /** navigation under the name its callers use. */
    fun navigate(activity: Activity, url: String) = navigation(activity, url)

    /** isARouterScheme under the name its callers use. */
    fun isInternalLink(context: Context, url: String) = isARouterScheme(context, url)

    /**
     * 判断是否是合法的跳转apk
     *
     * @return ：true 代表合法， false代表非法
     */
    fun isARouterScheme(context: Context, url: String): Boolean {
        var ret = false
        // An empty url returns false without being parsed.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        val authority = uri.authority

        if ("arouter".equals(scheme, ignoreCase = true)) {
            if ("router.example".equals(authority, ignoreCase = true)) {
                return true
            }

        }

        if ("biugo".equals(scheme, ignoreCase = true)) {
            if ("app.example".equals(authority, ignoreCase = true)) {
                return true
            }
        }
        return ret
    }

}
