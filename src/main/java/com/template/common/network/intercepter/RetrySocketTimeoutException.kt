/*
 * Still catchable as SocketTimeoutException; the IOException c is kept only as its own property.
 */
package com.template.common.network.intercepter

import java.io.IOException
import java.net.SocketTimeoutException

class RetrySocketTimeoutException(val msg: String, val c: IOException?) : SocketTimeoutException(msg)
