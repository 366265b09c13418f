/*
 * A data class holding one file part, whose IMultipartBody getters return its fields; as a data
 * class, two parts with equal fields are equal.
 */
package tv.athena.http.api

import java.io.File

data class MultipartPart(
    val mContentType: String,
    val mName: String,
    val mFileName: String,
    val mFile: File
) : IMultipartBody {
    override fun getName(): String = mName

    override fun getFileName(): String = mFileName

    override fun getMimeType(): String = mContentType

    override fun getFile(): File = mFile
}
