package com.template.edit.videoeditor.record

import io.reactivex.if_.byte_

/**
 * Only prints the stack trace; the error is swallowed, not rethrown.
 */
object ThrowablePrinterC : byte_<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }

}
