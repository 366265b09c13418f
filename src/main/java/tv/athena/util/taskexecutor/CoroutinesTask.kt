/*
 * A builder whose setters only store fields and return this. run, start and runDelay launch a
 * coroutine on the IO dispatcher that waits, runs the task and then switches dispatcher for at
 * most one callback. Either a result or an exception is delivered, never both.
 */
package tv.athena.util.taskexecutor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs a task on a background thread, then hands its result to onResponse or its exception to
 * onError, on the main thread unless responseOn/errorOn name another dispatcher.
 */
class CoroutinesTask<T>(private val task: CoroutineScope.() -> T) {

    companion object {
        @JvmField
        val BG: CoroutineDispatcher = Dispatchers.IO

        @JvmField
        val MAIN: CoroutineDispatcher = Dispatchers.Main
    }

    /**
     * Both dispatchers default to Main, so callbacks that touch views need no extra switch.
     */
    private var responseDispatcher: CoroutineDispatcher = MAIN
    private var errorDispatcher: CoroutineDispatcher = MAIN
    private var response: ((T) -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null

    fun responseOn(dispatcher: CoroutineDispatcher): CoroutinesTask<T> = apply { responseDispatcher = dispatcher }

    fun errorOn(dispatcher: CoroutineDispatcher): CoroutinesTask<T> = apply { errorDispatcher = dispatcher }

    fun onResponse(callback: (T) -> Unit): CoroutinesTask<T> = apply { response = callback }

    fun onError(callback: (Throwable) -> Unit): CoroutinesTask<T> = apply { error = callback }

    fun run(): Job = runDelay(0)

    fun start(): Job = run()

    /**
     * The job belongs to GlobalScope and to no lifecycle, so it runs to the end unless the
     * returned Job is cancelled.
     */
    fun runDelay(delay: Long): Job = GlobalScope.launch(BG) {
        // A delay of 0 or less skips the wait, and runDelay(1500) first suspends for 1.5 s on the
        // IO dispatcher.
        if (delay > 0) {
            delay(delay)
        }
        val result = try {
            task()
        } catch (e: Throwable) {
            // A failing task skips onResponse. Without an onError callback, the exception ends the
            // job silently.
            val onError = error
            if (onError != null) {
                withContext(errorDispatcher) { onError(e) }
            }
            return@launch
        }
        val onResponse = response
        if (onResponse != null) {
            withContext(responseDispatcher) { onResponse(result) }
        }
    }
}
