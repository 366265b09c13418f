/*
 * Sorts download failures into numeric codes carried by one exception type. Callers either build
 * an instance through the companion factories for storage, HTTP status, cancel and size failures,
 * or pass any caught throwable to transformException, which maps it by network state and then by
 * exception class. needRetry then decides from the code alone whether another attempt is
 * worthwhile.
 */
package com.template.util.http.download

import com.template.util.NetworkUtils
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.util.AppContexts
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * The constructor is private, so every instance comes from a companion factory and carries one of
 * the constants below as its code.
 */
class DownloadException private constructor(
        val code: Int,
        override val message: String,
        override val cause: Throwable? = null
) : Exception(message, cause) {

    /**
     * Network, I/O, HTTP status and size errors are retriable; cancels, storage, MD5, unzip,
     * database, the catch-all code 9 and any unlisted code return false.
     */
    fun needRetry(): Boolean {
        return when (code) {
            DOWNLOAD_CODE_ERROR_UNKNOWN_HOST,
            DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION,
            DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SSL_EXCEPTION,
            DOWNLOAD_CODE_ERROR_IO_EXCEPTION,
            DOWNLOAD_CODE_ERROR_NO_NETWORK,
            DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION,
            DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION -> true
            else -> false
        }
    }

    companion object {
        const val DOWNLOAD_CODE_SUCCESS = 0
        const val DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION = 1
        const val DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT = 2
        const val DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT = 3
        const val DOWNLOAD_CODE_ERROR_SSL_EXCEPTION = 4
        const val DOWNLOAD_CODE_ERROR_IO_EXCEPTION = 5
        const val DOWNLOAD_CODE_ERROR_CANCELED = 6
        const val DOWNLOAD_CODE_ERROR_CANCELED_INSIDE = 7
        const val DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION = 9
        const val DOWNLOAD_CODE_ERROR_UNKNOWN_HOST = 8
        const val DOWNLOAD_CODE_ERROR_MD5_VERIFY = 11
        const val DOWNLOAD_CODE_ERROR_UNZIP = 12
        const val DOWNLOAD_CODE_ERROR_ACCESS_STORAGE = 13
        const val DOWNLOAD_CODE_ERROR_ACCESS_DATABASE = 14
        const val DOWNLOAD_CODE_ERROR_NO_NETWORK = 15
        const val DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION = 16
        const val DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION = 10

        fun transformException(tr: Throwable): DownloadException {
            // The connectivity check runs first, so while offline any input, even an existing
            // DownloadException such as a cancel, comes back as code 15, for which needRetry
            // returns true.
            if (!NetworkUtils.isNetworkAvailable(AppContexts.getAppContext())) {
                return DownloadException(
                        DOWNLOAD_CODE_ERROR_NO_NETWORK,
                        "No Network"
                )
            }
            // Online, an already classified exception keeps its code instead of being wrapped
            // again.
            if (tr is DownloadException) return tr
            // The when takes the first matching branch, and the timeout, socket, SSL and
            // unknown-host types are all IOException subclasses, so IOException must stay after
            // them; for example, an online SocketTimeoutException gives code 3, not 5.
            return when (tr) {
                is ConnectTimeoutException -> DownloadException(
                        DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
                        "Connect TimeOut!Msg:${tr.message}",
                        tr
                )
                is SocketTimeoutException -> DownloadException(
                        DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT,
                        "Socket TimeOut! Msg:${tr.message}",
                        tr
                )
                is SocketException -> DownloadException(
                        DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION,
                        "Socket Exception! Msg:${tr.message}",
                        tr
                )
                is SSLException -> DownloadException(
                        DOWNLOAD_CODE_ERROR_SSL_EXCEPTION,
                        "SSL Exception! Msg:${tr.message}",
                        tr
                )
                is UnknownHostException -> DownloadException(
                        DOWNLOAD_CODE_ERROR_UNKNOWN_HOST,
                        "Unknown Host! Msg: ${tr.message}",
                        tr
                )
                is IOException -> DownloadException(
                        DOWNLOAD_CODE_ERROR_IO_EXCEPTION,
                        "IOException! Msg:${tr.message}",
                        tr
                )
                else -> DownloadException(
                        DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION,
                        "Other Exception! Msg:${tr.message}",
                        tr
                )
            }
        }

        fun storageException(): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_ACCESS_STORAGE, "Access Storage Exception")
        }

        /**
         * The status code appears only in the message; the exception code is always 16, which is
         * retriable.
         */
        fun httpCodeException(httpCode: Int): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION, "Http Code Invalid, Code: $httpCode")
        }


        /**
         * Neither cancel code is listed in needRetry, so a canceled download is not retried.
         */
        fun cancelException(): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_CANCELED, "Canceled")
        }

        fun cancelInsideException(): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_CANCELED_INSIDE, "Canceled Inside")
        }

        /**
         * The caller's text becomes the message as given; code 10 is retriable.
         */
        fun responseSizeInvalid(msg: String): DownloadException {
            return DownloadException(DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION, msg)
        }

    }
}
