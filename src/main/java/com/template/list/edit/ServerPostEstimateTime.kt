package com.template.list.edit

import java.io.Serializable

/**
 * An immutable, Serializable holder for a single estimated time stored as a Long.
 */
data class ServerPostEstimateTime(val estimateTime: Long) : Serializable
