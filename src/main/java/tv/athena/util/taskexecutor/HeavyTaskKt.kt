package tv.athena.util.taskexecutor

import kotlinx.coroutines.CoroutineScope

/**
 * Creates a CoroutinesTask that runs the given heavy function.
 */
fun <T> heavy(heavyFunction: CoroutineScope.() -> T): CoroutinesTask<T> {
    // The CoroutineScope receiver and result type T pass unchanged to CoroutinesTask.
    return CoroutinesTask(heavyFunction)
}

/** heavy() under the name most callers use. */
fun <T> createHeavyTask(heavyFunction: CoroutineScope.() -> T): CoroutinesTask<T> = heavy(heavyFunction)
