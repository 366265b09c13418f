/*
 * Sends counted events through HiidoSDK, optionally with string parameters, and measures elapsed
 * time between a start call and a later interval report for the same eid and label. Map parameters
 * become a Property through toProperty, and vararg values are turned into a map first. The only
 * shared state is countMap, held in this singleton. startCountTime must run before
 * reportTimeInterval, which removes the entry, so each start pairs with one report.
 * reportTimeIntervalForce reports even when no start was recorded.
 */
package com.template.util

import com.template.util.log.MLog
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

object HiidoReporter {

  /**
   * Maps the "eid-label" key from getTimeKey to the start time in epoch milliseconds.
   */
  private var countMap : MutableMap<String, Long> = mutableMapOf()

  /**
   * 用于上报Hiido非点分事件.
   * @param eid 为事件的唯一标识.
   * @param label 为具体事件.
   * @param params 为上报的数据
   */
  fun report(eid : String, label : String, params : Map<String, String>? = null) {
    // A null or empty map takes the overload that sends no Property.
    if (params.isNullOrEmpty()) {
      HiidoSDK.instance().reportTimesEvent(0, eid, label)
      MLog.debug(TAG, "report:$eid $label")
    } else {
      HiidoSDK.instance().reportTimesEvent(0, eid, label, params.toProperty())
      MLog.debug(TAG, "report:$eid $label $params")
    }
  }

  /**
   * 用于上报Hiido非点分事件.
   * @param eid 为事件的唯一标识.
   * @param label 为具体事件.
   * @param args 上报的数据
   */
  fun report(eid : String, label : String, vararg args : String) {
    val property = mutableMapOf<String, String>()
    // For example, report("e", "l", "a", "b") sends {key1=a, key2=b}; with no args the map is
    // empty and the no-Property branch is used.
    args.forEachIndexed { index, any ->
      property["key${index + 1}"] = any
    }
    report(eid, label, property)
  }

  /**
   * 用于上报Hiido非点分事件.
   * @param eid 为事件的唯一标识.
   * @param label 为具体事件.
   * @param property Property数据
   */
  fun report(eid : String, label : String, property : Property) {
    HiidoSDK.instance().reportTimesEvent(0, eid, label, property)
    MLog.debug(TAG, "report:$eid $label ${property.getHiidoString()}")
  }

  /**
   * 上报间隔时间前调用
   */
  fun startCountTime(eid : String, label : String) {
    // Calling again before a report overwrites the earlier start time.
    countMap[getTimeKey(eid, label)] = System.currentTimeMillis()
    MLog.debug(TAG, "startCountTime:$eid $label")
  }

  private fun getTimeKey(eid : String, label : String) : String {
    // Eid "a-b" with label "c" and eid "a" with label "b-c" produce the same key "a-b-c".
    return "$eid-$label"
  }

  /**
   * 上报间隔耗时毫秒值, 和对应key的参置位.
   * 耗时和pro一起做上报
   */
  fun reportTimeInterval(eid : String, label : String, timeKey : String, pro : Map<String, String>? = null) : Long {
    // A missing entry reads as 0, which is treated as "never started", so nothing is reported.
    val startTime = countMap[getTimeKey(eid, label)] ?: 0
    if (startTime != 0L) {
      // Copied so that adding timeKey never changes the caller's map.
      val newKvs = pro?.toMutableMap() ?: mutableMapOf()
      countMap.remove(getTimeKey(eid, label))
      val interval = System.currentTimeMillis() - startTime
      // This overwrites any entry in pro with the same key; a start at 1000 and a call at 1350
      // sends "350".
      newKvs[timeKey] = interval.toString()
      report(eid, label, newKvs)
      return interval
    } else {
      MLog.info(TAG, "time interval 0, should invoke startCountTime(String, String) first")
      return 0L
    }
  }

  /**
   * 上报间隔耗时毫秒值, 和对应key的参置位.
   * 耗时和pro一起做上报
   * 间隔时间计时异常时暴力上报
   */
  fun reportTimeIntervalForce(eid : String, label : String, timeKey : String, pro : Map<String, String>? = null) : Long {
    val startTime = countMap[getTimeKey(eid, label)] ?: 0
    val newKvs = pro?.toMutableMap() ?: mutableMapOf()
    countMap.remove(getTimeKey(eid, label))
    // Without a recorded start, the event is still sent, with the interval "0".
    val interval = if (startTime > 0) System.currentTimeMillis() - startTime else 0L
    newKvs[timeKey] = interval.toString()
    report(eid, label, newKvs)
    return interval
  }
}
