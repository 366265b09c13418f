/*
 * Unwraps a GCS token response for an RxJava map, and throws UploadException -300 when the code is
 * nonzero, data is null or the fileObjs count differs from count.
 */
package com.obvivia

import com.template.util.http.HttpResult

class GcsTokenValidator(private val count: Int) :
    io.reactivex.functions.Function<HttpResult<GcsTokenBean>, GcsTokenBean> {
    @Throws(Exception::class)
    override fun apply(t: HttpResult<GcsTokenBean>): GcsTokenBean {
        return validateGcsToken(t)
    }

    private fun validateGcsToken(result: HttpResult<GcsTokenBean>): GcsTokenBean {
        // Example: count 2 with code 0 and one fileObj fails with a message ending size:1. Two
        // fileObjs pass the data through unchanged.
        return if (result.code == 0 && result.data != null && result.data.fileObjs.size == count) {
            result.data
        } else {
            throw UploadException(
                -300,
                message = "error code:${result.code} msg:${result.message} size:${result.data?.fileObjs?.size}"
            )
        }
    }
}
