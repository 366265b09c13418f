/*
 * An RxJava error consumer that prints each throwable it receives to standard error.
 */
package com.template.list.edit

import io.reactivex.functions.Consumer

internal object PrintStackTraceConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

}
