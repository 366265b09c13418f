/*
 * Flags repeated clicks by keeping each view id's last click time in one shared array, so views
 * with the same id share one entry.
 */
package com.template.util

import android.util.SparseLongArray
import android.view.View

object ClickUtils {
  private val viewSparseArray = SparseLongArray()
  private const val MAX_TIME = 500L

  fun isFastClick(v : View) : Boolean {
    return isFastClick(v, MAX_TIME)
  }

  fun isFastClick(v : View, time : Long) : Boolean {
    if (time <= 0) {
      return false
    }
    val lastTime = viewSparseArray.get(v.id, 0)
    val currentTime = System.currentTimeMillis()
    // The time is stored even when the click is judged too fast, so a steady burst keeps returning
    // true; a first click compares against 0 and returns false.
    viewSparseArray.put(v.id, currentTime)
    return currentTime - lastTime < time
  }
}
