/*
 * Sets up the KLog file logger at startup. init runs initKLog, which picks a log directory,
 * chooses the logcat level from the debuggable flag and applies the settings through the
 * ILogService that Axis provides, then writes a first KLog line. Any exception during
 * configuration is only written to Android's Log, so init still returns normally.
 */
package com.template.common

import android.content.Context
import android.util.Log

import com.template.util.BasicConfig

import tv.athena.core.axis.Axis
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

/**
 * @Description:      log初始化task
 */
object LogInitializer {
    fun init(context: Context) {
        initKLog(context)
        KLog.i("LogInit", "LogTask init --1")
    }

    private fun initKLog(context: Context) {
        //日志文件存放位置,不存在时使用缓存目录
        var logDir = BasicConfig.getInstance().getLogDir()
        // exists() does not create the directory, so a configured but missing directory also falls
        // back to the app cache directory.
        if (logDir == null || !logDir.exists()) logDir = context.cacheDir
        Log.i("LogInit", "initKLog logDir:" + logDir!!.absolutePath)
        try {
            //日志消息输出级别
            val level = if (BasicConfig.getInstance().isDebuggable) {
                KLog.LEVEL_DEBUG
            } else {
                KLog.LEVEL_INFO
            }
            // The !! throws when Axis has no ILogService; that exception is caught below and KLog
            // stays unconfigured.
            Axis.getService(ILogService::class.java)!!.config()
                .path(logDir.absolutePath) //基础日志目录
                .level(level) //logcat打印日志级别
                .singleLogMaxSize(4194304) //单个日志文件最大值,拆分日志
                .key(AppContexts.sProcessName) //日志文件名前缀
                .logCacheMaxSiz(104857600L) //日志保存的最大总量(100M)
                .apply() //配置完了别忘了apply
        } catch (e: Exception) {
            Log.e("LogInit", "initKLog error" + e.message)
        }
    }
}
