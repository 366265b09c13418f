package com.template.common.launch.task

import android.content.Context

/**
 * A start-up task: state() is 1 while it runs and 2 otherwise.
 */
interface Task {
    fun name(): String

    fun state(): Int

    fun start(context: Context)
}
