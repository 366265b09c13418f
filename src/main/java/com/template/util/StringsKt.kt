/*
 * Appends query parameters to a URL string, choosing "?" or "&" by whether a "?" is already
 * present; keys and values are inserted as given, without encoding. isLink checks whether the
 * whole string matches a link pattern.
 */
@file:JvmName("StringsKt")

package com.template.util

fun String.addQueryParams(key : String, value : String) = if (this.contains("?")) {
  this + "&%s=%s".format(key, value)
} else {
  this + "?%s=%s".format(key, value)
}

fun String.addQueryParams(params : Map<String, String>) : String {
  val builder = StringBuilder(this)
  // "a?x=1" with {y=2} gives "a?x=1&y=2"; an empty map leaves only the trailing "?" or "&".
  if (this.contains("?")) {
    builder.append("&")
  } else {
    builder.append("?")
  }
  var first = true
  for ((key, value) in params) {
    // separate consecutive parameters
    if (!first) {
      builder.append("&")
    }
    first = false
    builder
        .append(key)
        .append("=")
        .append(value)
  }
  return builder.toString()
}

/**
 * 判断url是否合法
 */
fun String.isLink() : Boolean {
  // The whole string must match, including a dot followed by 2 to 4 lowercase letters, so
  // "example.com" passes.
  return Regex("[-a-zA-Z0-9@:%_+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(" + "[-a-zA-Z0-9@:%_+.~#?&//=]*)?").matches(this)
}
