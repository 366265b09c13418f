/*
 * Checks that a click broadcast handled by NotificationClickReceiver becomes an
 * onNotificationClicked call on the callback registered with the dispatcher. The call carries the
 * message id as its timestamp, along with the payload bytes and the channel name.
 */
package com.yy.pushsvc.template

import android.content.Context
import android.content.Intent
import com.yy.pushsvc.BaseMsgArriveCallback
import com.yy.pushsvc.receiver.YYPushMsgDispacher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationClickReceiverTest {
    @Test
    fun tappedNotificationReachesTheApp() {
        val context = RuntimeEnvironment.getApplication()
        val clicks = mutableListOf<String>()
        YYPushMsgDispacher.getInstance().init(context, object : BaseMsgArriveCallback() {
            override fun onNotificationClicked(timestamp: Long, data: ByteArray, from: String?, con: Context?) {
                clicks.add("$timestamp ${String(data)} $from")
            }
        })
        // The extras are set under the ClickIntentUtil keys the receiver reads; the push id "9"
        // does not appear in the expected callback string.
        val intent = Intent(context, NotificationClickReceiver::class.java)
            .putExtra(ClickIntentUtil.RECEIVER_PAYLOAD, "{\"title\":\"t\"}")
            .putExtra(ClickIntentUtil.MSG_ID, 7L)
            .putExtra(ClickIntentUtil.PUSHI_D, "9")
            .putExtra(ClickIntentUtil.CHANNEL_TYPE, "FCM")
        NotificationClickReceiver().onReceive(context, intent)
        // Message id 7 arrives as the timestamp argument, and the channel type arrives as from.
        assertEquals(listOf("7 {\"title\":\"t\"} FCM"), clicks)
    }
}
