/*
 * Base for launch tasks. start sets state to 1 while the subclass's run executes and back to 2
 * afterwards, 2 also being the initial value. name() reports the class's simple name.
 */
package com.template.common.launch.task

import android.content.Context

abstract class BaseTask : Task {
    private var state: Int = 2

    override fun name(): String = javaClass.simpleName

    override fun state(): Int = state

    override fun start(context: Context) {
        state = 1
        val start = System.currentTimeMillis()
        // If run throws, state stays 1.
        run(context)
        val end = System.currentTimeMillis()
        state = 2
        state()
    }

    abstract fun run(context: Context)
}
