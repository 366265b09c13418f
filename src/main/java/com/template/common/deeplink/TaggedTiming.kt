package com.template.common.deeplink

import tv.athena.core.sly.SlyMessage

/**
 * The "tag" of an opened deep link, posted when the link is handled (time 0: now).
 */
data class TaggedTiming(val tag: String, val time: Long) : SlyMessage
