/*
 * Turns push data on a launch Intent into in-app navigation. dispatch runs only for a live
 * Activity and a non-null Intent; parsePushData reads either a payload/msgid pair through
 * PushUtils.parseMessage or plain action and pushId extras, stores the push id in the companion
 * field, and hands the action string to NavigationUtils.navigation.
 */
package com.template.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.template.router.NavigationUtils
import com.template.util.UrlStringUtils
import tv.athena.klog.api.KLog

/**
 * push   解析
 */
class PushDispatcher {

    companion object {

        private const val TAG = "PushDispatcher"

        /**
         * Id of the last accepted push; 0 until one is accepted, then overwritten by each accepted
         * push.
         */
        private var pushId: Long = 0

        /**
         * 分发消息
         *
         */
        fun dispatch(activity: Activity, intent: Intent?) {
            if (!activity.isFinishing && !activity.isDestroyed && intent != null) {
                val action = parsePushData(activity, intent)
                // action here is the Boolean result of parsePushData, not the action string.
                KLog.i(TAG, "has push $action")
            } else {
                KLog.e(TAG, "dispatch error, activity is isDestroyed or intent = $intent")
            }

        }

        private fun parsePushData(activity: Activity, intent: Intent?): Boolean {
            var bNeedGotoMsgCenter = false
            var action: String? = null
            var pushId: Long = -1
            // When both payload and msgid exist, the action extras are never read, even if the
            // payload fails to parse.
            if (intent != null && intent.hasExtra("payload") && intent.hasExtra("msgid")) {
                val payload: String? = intent.getStringExtra("payload")
                val msgId: String? = intent.getStringExtra("msgid")
                // A missing or non-numeric msgid gives 0, for example "abc", so the positive check
                // fails and the push is ignored.
                val temp: Long = msgId?.toLongOrNull() ?: 0
                if (temp > 0 && !TextUtils.isEmpty(payload)) {
                    val pushMsg = PushUtils.parseMessage(temp, payload)
                    if (pushMsg != null) {
                        bNeedGotoMsgCenter = true
                        action = pushMsg.action
                        pushId = pushMsg.pushId
                    }
                }

            } else {
                val extras: Bundle? = intent?.extras
                if (intent == null || extras == null || !extras.containsKey("action")) {
                    bNeedGotoMsgCenter = false
                } else {
                    bNeedGotoMsgCenter = true
                    action = intent.extras!!.getString("action")
                    if (action == null) {
                        action = ""
                    }
                    pushId = intent.extras!!.getLong("pushId")
                    KLog.i(TAG, "action = $action pushId = $pushId")
                    if (action.contains("toMsgCener")) {
                    }
                }
            }
            if (bNeedGotoMsgCenter) {
                PushDispatcher.pushId = pushId

                // Routing happens only when the action parses to a map with an action key;
                // otherwise false is returned, though the id is already stored.
                val urlInfo = UrlStringUtils.urlrequest(action).containsKey("action")
                if (!urlInfo) {
                    return false
                }

                action?.let {
                    NavigationUtils.navigation(activity, it)
                }
            }
            return bNeedGotoMsgCenter

        }
    }
}
