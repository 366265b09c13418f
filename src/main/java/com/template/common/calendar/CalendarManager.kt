/*
 * Keeps festival reminders in a local calendar named FunnyVideo through the calendar content
 * provider. addFestivals finds that calendar with checkCalendarAccount or creates it with
 * addCalendarAccount, then inserts one event per festival plus an alert reminder at its start.
 * removeFestivals deletes every event of that calendar but leaves the calendar. An id at or below
 * 0 counts as no calendar, so nothing is written or removed.
 */
package com.template.common.calendar

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import mt.service.festival.Festival
import java.util.TimeZone

/**
 * Writes the festival reminders to the device calendar, under a local calendar account of the app.
 */
object CalendarManager {
    private const val ACCOUNT_NAME = "FunnyVideo"
    /**
     * Milliseconds in 24 hours (24 × 60 × 60 × 1000); each event ends this long after its start.
     */
    private const val ONE_DAY = 86400000L

    /** The id of the app's calendar, or -1 when it has none (or the calendar can't be read). */
    @JvmStatic
    fun checkCalendarAccount(context: Context?): Int {
        context ?: return -1
        return try {
            context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ?", arrayOf(ACCOUNT_NAME), null)?.use {
                // If several calendars share the account name, the first row's id wins; no rows
                // gives -1.
                if (it.moveToFirst()) it.getInt(0) else -1
            } ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    @JvmStatic
    fun addFestivals(context: Context, festivals: List<Festival>) {
        // takeIf treats 0 and -1 as missing, so a new calendar is created; if that also fails,
        // nothing is inserted.
        val calendarId = checkCalendarAccount(context).takeIf { it > 0 } ?: addCalendarAccount(context)
        if (calendarId <= 0) return
        for (festival in festivals) {
            val event = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, festival.name)
                put(CalendarContract.Events.DESCRIPTION, festival.desc)
                put(CalendarContract.Events.DTSTART, festival.startTime)
                // Each event spans one day: a startTime of 1000 gives an end of 86401000.
                put(CalendarContract.Events.DTEND, festival.startTime + ONE_DAY)
                put(CalendarContract.Events.HAS_ALARM, 1)
                // The event's time zone is the device's zone at insert time.
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            // A failed insert skips this festival and its reminder; later festivals are still
            // tried.
            val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: continue
            // The new event's id is the last URI segment, so .../events/42 gives 42; a non-numeric
            // segment skips the reminder.
            val eventId = eventUri.lastPathSegment?.toLongOrNull() ?: continue
            val reminder = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                // Zero minutes: the alert fires at the event's start time.
                put(CalendarContract.Reminders.MINUTES, 0)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
        }
    }

    @JvmStatic
    fun removeFestivals(context: Context) {
        val calendarId = checkCalendarAccount(context)
        if (calendarId <= 0) return
        // Deletes by calendar id, so every event in this calendar goes, not only festivals.
        context.contentResolver.delete(CalendarContract.Events.CONTENT_URI,
            "${CalendarContract.Events.CALENDAR_ID} = ?", arrayOf(calendarId.toString()))
    }

    private fun addCalendarAccount(context: Context): Int {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // Creating a calendar needs sync-adapter mode, with the account name and type repeated as
        // query parameters.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // An exception and a null result both end in -1.
        val result: Uri = try {
            context.contentResolver.insert(uri, values)
        } catch (e: Exception) {
            null
        } ?: return -1
        // The new calendar's id is the URI's last segment; a non-numeric segment gives -1.
        return result.lastPathSegment?.toIntOrNull() ?: -1
    }
}
