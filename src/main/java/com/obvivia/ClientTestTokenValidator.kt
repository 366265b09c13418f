/*
 * Singleton RxJava map function that unwraps a client test token response and throws
 * UploadException -300 unless isSuccess holds and data is non-null.
 */
package com.obvivia

import com.template.util.http.HttpResult

object ClientTestTokenValidator :
    io.reactivex.functions.Function<HttpResult<ClientTestTokenBean>, ClientTestTokenBean> {
    @Throws(Exception::class)
    override fun apply(t: HttpResult<ClientTestTokenBean>): ClientTestTokenBean {
        return validateClientTestToken(t)
    }

    private fun validateClientTestToken(result: HttpResult<ClientTestTokenBean>): ClientTestTokenBean {
        // Unlike the upload validators, this one uses isSuccess rather than code 0 and checks no
        // file count, so the message carries only code and msg.
        return if (result.isSuccess && result.data != null) {
            result.data
        } else {
            throw UploadException(
                -300,
                message = "error code:${result.code} msg:${result.message}"
            )
        }
    }
}
