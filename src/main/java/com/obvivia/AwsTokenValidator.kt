/*
 * Turns an AWS token response into its token for an RxJava map, and fails the stream with
 * UploadException -300 unless code is 0, data is present and fileObjs holds exactly count entries.
 */
package com.obvivia

import com.template.util.http.HttpResult

class AwsTokenValidator(private val count: Int) :
    io.reactivex.functions.Function<HttpResult<AwsTokenBean>, AwsTokenBean> {
    @Throws(Exception::class)
    override fun apply(t: HttpResult<AwsTokenBean>): AwsTokenBean {
        return validateAwsToken(t)
    }

    private fun validateAwsToken(result: HttpResult<AwsTokenBean>): AwsTokenBean {
        return if (result.code == 0 && result.data != null && result.data.fileObjs.size == count) {
            result.data
        } else {
            // When data is null, the message shows size:null. For example, count 3 with two
            // fileObjs gives size:2.
            throw UploadException(
                -300,
                message = "error code:${result.code} msg:${result.message} size:${result.data?.fileObjs?.size}"
            )
        }
    }
}
