/*
 * Unwraps an OSS upload-token response for an RxJava map, returning data only when code is 0 and
 * data is non-null.
 */
package com.obvivia

import com.template.util.http.HttpResult

class OssTokenValidator(private val count: Int) :
    io.reactivex.functions.Function<HttpResult<OssTokenBean>, OssTokenBean> {
    @Throws(Exception::class)
    override fun apply(t: HttpResult<OssTokenBean>): OssTokenBean {
        return validateOssToken(t)
    }

    private fun validateOssToken(result: HttpResult<OssTokenBean>): OssTokenBean {
        // fetchUploadToken builds this validator with the count it requested, so the server must
        // return exactly that many fileObjs. For example, asking for 4 and getting 3 throws
        // UploadException with size:3.
        return if (result.code == 0 && result.data != null && result.data.fileObjs.size == count) {
            result.data
        } else {
            throw UploadException(
                -300,
                message = "anonymity error code:${result.code} msg:${result.message} size:${result.data?.fileObjs?.size}"
            )
        }
    }
}
