package com.obvivia

import java.io.File

/** The uploader of a set of files (its interface stands in FileUploader.java). */
typealias IFileUploader = FileUploader

/** Makes the uploader for a set of files (its interface stands in FileUploaderFactory.java). */
typealias IFileUploaderFactory = FileUploaderFactory

/** A file handed in for upload. */
data class FileExt(val file: File)

/**
 * One file's upload: where it goes (url, fileName = the object key in the bucket) and how far it
 * got. requestId is the storage server's id, set once the file is stored.
 */
class UploadInfo(val file: File, val url: String, val fileName: String) {
    val objectKey: String get() = fileName
    var uploadedSize: Long = 0
    var requestId: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    var completed: Boolean = false
        private set

    fun markCompleted() {
        completed = true
    }

    fun url(): String = url
}

/** Progress (0..100) of an upload of several files; finished once every file is stored. */
class UploadResult(val uploadInfos: List<UploadInfo>, private val progress: Int, private val finished: Boolean) {
    fun getProgress(): Int = progress

    fun isFinished(): Boolean = finished

    fun fileResults(): List<UploadInfo> = uploadInfos
}

/** Where one file goes: its public url and its name (object key) in the bucket. */
data class FileObj(val url: String, val fileName: String)

/** An upload token for the Aliyun OSS bucket, with one FileObj for each file. */
data class OssTokenBean(
    val bucket: String,
    val endpoint: String,
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val fileObjs: List<FileObj>
)

/** An upload token for Google cloud storage, one FileObj for each file. */
data class GcsTokenBean(val fileObjs: List<FileObj>)

/** An upload token for AWS S3, one FileObj for each file. */
data class AwsTokenBean(val fileObjs: List<FileObj>)

/** Tokens of the network speed test upload. */
data class ClientTestTokenBean(val fileObjs: List<FileObj>)
