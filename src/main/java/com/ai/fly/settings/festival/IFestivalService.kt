package com.ai.fly.settings.festival

import android.arch.lifecycle.LiveData
import android.content.Context
import mt.service.festival.Festival

/**
 * Festival reminders: the festivals of the remote config, added to or removed from the device
 * calendar.
 */
interface IFestivalService {
    fun addIndiaFestival(context: Context?, listener: ICompeleteListener?)

    fun removeIndiaFestival(context: Context?, listener: ICompeleteListener?)

    /** The calendar account id the reminders are written to, or -1 when there is none. */
    fun checkCalendarAccount(context: Context?): Int

    fun getFestivalLiveData(): LiveData<MutableList<Festival>>

    fun indiaFestivalReminderOpen(): Boolean

    fun setIndiaFestivalReminderOpen(open: Boolean)

    fun hasIndiaFestivalReminderTag(actionPath: String): Boolean

    fun appendIndiaFestivalReminderTag(originActionPath: String): String

    interface ICompeleteListener {
        fun onComplete()
    }
}
