/*
 * Checks that OssTokenValidator(2) accepts a result with code 0 and two files, returning its token
 * with bucket "b". A result with one file, or one with code 5, must throw UploadException with
 * CODE_FETCH_TOKEN.
 */
package com.obvivia

import com.template.util.http.HttpResult
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class TokenValidatorTest {
    /**
     * The helper builds files u0/f0 through u(n-1)/f(n-1).
     */
    private fun result(code: Int, files: Int) = HttpResult<OssTokenBean>().apply {
        this.code = code
        data = OssTokenBean("b", "e", "id", "secret", "token", List(files) { FileObj("u$it", "f$it") })
    }

    @Test
    fun tokenMustCoverEveryFile() {
        assertEquals("b", OssTokenValidator(2).apply(result(0, 2)).bucket)
        for (bad in listOf(result(0, 1), result(5, 2))) {
            try {
                OssTokenValidator(2).apply(bad)
                fail("accepted $bad")
            } catch (e: UploadException) {
                assertEquals(UploadException.CODE_FETCH_TOKEN, e.code)
            }
        }
    }
}
