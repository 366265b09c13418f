/*
 * Helpers for the reporter: the log tag, conversion of string maps to Property, and a debug-only
 * dump of a Property's values for logging.
 */
@file:JvmName("HiidoReporterKt")

package com.template.util

import com.yy.hiidostatis.defs.obj.Property
import tv.athena.util.RuntimeInfo

internal const val TAG = "HiidoReporter"

internal fun Map<String, String>.toProperty() : Property {
  val property = Property()
  entries.forEach {
    property.putString(it.key, it.value)
  }
  return property
}

internal fun Property.getHiidoString() : String {
  return if (RuntimeInfo.isBuildConfigDebug) {
    // Reads the private mParams field by reflection; in non-debug builds the log line gets an
    // empty string instead.
    val field = Property::class.java.getDeclaredField("mParams")
    field.isAccessible = true
    return (field.get(this) as Map<*, *>).values.joinToString(separator = ",") { it.toString() }
  } else {
    ""
  }
}
