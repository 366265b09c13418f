/*
 * A SocketTimeoutException that keeps the IOException c as a property rather than as its cause.
 */
package com.template.list.network.intercepter

import java.io.IOException
import java.net.SocketTimeoutException

class RetrySocketTimeoutException(
    val msg: String,
    val c: IOException?
) : SocketTimeoutException(msg)
