package com.template.common.deeplink

import android.net.Uri
import tv.athena.core.sly.SlyMessage

/**
 * A deferred deep link for the main screen to open: source as DeeplinkState reports it (4 is the
 * install referrer), whether it is still pending, and when it arrived (0: now).
 */
data class DeferDeepLinkEvent(val uri: Uri, val source: Int, val pending: Boolean, val timestamp: Long) : SlyMessage
