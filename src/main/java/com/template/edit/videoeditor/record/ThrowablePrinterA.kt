/*
 * Rx error consumer that prints each throwable's stack trace to standard error.
 */
package com.template.edit.videoeditor.record

import io.reactivex.functions.Consumer

object ThrowablePrinterA : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
