/*
 * Decides whether to prompt the user to enable notifications, and shows that prompt.
 * showGuideIfNeed reads two preference entries: a first-call timestamp and a comma-separated
 * history of showings. It returns true and shows the dialog only after every gate passes, and it
 * appends to the history just before showing. countConsecutiveDays and isOverSevenDay limit repeat
 * showings, and showDialog builds the confirm dialog.
 */
package com.template.common.notification

import android.support.v4.app.FragmentActivity
import com.template.common.R
import com.template.util.TimeUtils
import com.template.util.pref.SharedPrefUtils
import com.template.util.widget.ConfirmDialog
import tv.athena.klog.api.KLog
import java.util.Calendar
import kotlin.jvm.JvmStatic

/**
 * <p><b>Note</b>: 通知权限引导<p/>
 */
object NotificationGuideManager {

    private const val TAG = "NotificationGuideManager"
    private const val SP_FIRST_RECORD_TIME = "sp_first_record_time"
    /**
     * Holds epoch millis, one entry per shown dialog, joined by commas; entries are only appended,
     * so they stay oldest first.
     */
    private const val SP_KEY = "sp_record_day"
    private const val ONE_DAY = 86400000L

    /*
    首次记录3天后才弹窗
     */
    @JvmStatic
    fun showGuideIfNeed(activity: FragmentActivity): Boolean {
        // 更新首次记录的时间，只有第一次记录有效
        val firstRecordTime = SharedPrefUtils.getLong(SP_FIRST_RECORD_TIME, 0L)
        // The first call only stores the time and never shows the dialog, so the three-day wait
        // below counts from it.
        if (firstRecordTime == 0L) {
            SharedPrefUtils.put(SP_FIRST_RECORD_TIME, System.currentTimeMillis())
            return false
        }

        // 首次记录后三天内不显示
        if ((System.currentTimeMillis() - firstRecordTime) <= 259200000) {
            return false
        }

        // 如果有权限
        if (NotificationPermission.isNotificationEnabled()) {
            KLog.w(TAG, "has notification permission.don't show dialog")
            return false
        }

        // 更新上报时间
        val timeList = SharedPrefUtils.getString(SP_KEY, "")
        // An empty history means the dialog has never been shown, so this records the current time
        // and shows it without any streak check.
        if (timeList.isNullOrEmpty()) {
            KLog.w(TAG, "first record.")
            SharedPrefUtils.put(SP_KEY, System.currentTimeMillis().toString())
        } else {
            val dateList = timeList.split(",").map {
                it.toLong()
            }.toList()

            // Since entries are appended in order, last() is the latest showing, so the dialog
            // appears at most once per calendar day.
            if (dateList.isNotEmpty() && TimeUtils.isToday(dateList.last())) {
                KLog.w(TAG, "today is show dialog already.")
                return false
            }

            // 距离上次弹窗超过7天了，才允许弹窗
            if (countConsecutiveDays(dateList) >= 3) {
                KLog.w(TAG, "consecutives time more than 3 day.")
                // 距离上次弹窗小于7天，直接返回
                if (!isOverSevenDay(dateList.last(), System.currentTimeMillis())) {
                    KLog.w(TAG, "last show in seven day.")
                    return false
                }
            }
            // The entry is written before the dialog appears, so a second call today hits the
            // isToday check and returns false.
            SharedPrefUtils.put(SP_KEY, "$timeList,${System.currentTimeMillis()}")
        }
        KLog.w(TAG, "show notification guide dialog.")
        showDialog(activity)
        return true
    }

    /* 计算连续的天数 */
    @JvmStatic
    private fun countConsecutiveDays(list: List<Long>): Int {
        val days = list.map {
            val calendarTo = Calendar.getInstance()
            calendarTo.time = TimeUtils.millis2Date(it)
            val calendar = Calendar.getInstance()
            // Zeroing first also clears the milliseconds, which set() leaves alone; otherwise each
            // midnight would carry leftover millis and the exact ONE_DAY comparison could miss.
            calendar.timeInMillis = 0
            calendar.set(
                calendarTo.get(Calendar.YEAR),
                calendarTo.get(Calendar.MONTH),
                calendarTo.get(Calendar.DAY_OF_MONTH), 0, 0, 0
            )
            calendar
        }

        when {
            days.isEmpty() -> {
                return 0
            }
            days.size == 1 -> {
                return 1
            }
            else -> {
                var consecutiveDays = 1
                var maxConsecutiveDays = 0
                // Finds the longest run. Days 1,2,3,5,6 give runs of 2,3,1,2, so the result is 3.
                // Two entries on the same day give a diff of 0, which resets the run to 1.
                for (i in 1 until days.size) {
                    val diff = TimeUtils.date2Millis(days[i].time) -
                            TimeUtils.date2Millis(days[i - 1].time)
                    if (diff == ONE_DAY) {
                        consecutiveDays++
                    } else {
                        consecutiveDays = 1
                    }

                    if (consecutiveDays >= maxConsecutiveDays) {
                        maxConsecutiveDays = consecutiveDays
                    }
                }
                return maxConsecutiveDays
            }
        }
    }

    @JvmStatic
    private fun showDialog(activity: FragmentActivity) {
        ConfirmDialog.Builder()
            .content(activity.getString(R.string.guide_notification_contente))
            .confirmText(activity.getString(R.string.video_crop_yes))
            .cancelText(activity.getString(R.string.video_crop_cancel))
            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    NotificationPermission.openNotificationSettings(activity)
                }
            })
            .build()
            .show(activity)
    }

    /**
     * Exactly seven days apart counts as not over.
     */
    private fun isOverSevenDay(date1: Long, date2: Long): Boolean {
        return (date2 - date1) > 604800000L
    }
}
