/*
 * Upload failure carrying a numeric cause code and a MIME type; the codes are negative and grouped
 * by hundreds.
 */
package com.obvivia

/**
 * With all defaults, the exception has CODE_UNKNOWN, mimeType "unknown" and the message "upload
 * exception".
 */
class UploadException(
    val code: Int = CODE_UNKNOWN, // 上传失败原因
    val mimeType: String = "unknown",
    message: String? = "upload exception"
) : Exception(message) {

    companion object {
        // 未知原因
        const val CODE_UNKNOWN = -100
        const val CODE_OSS_UNKNOWN = -200

        // 获取token 调用失败
        const val CODE_FETCH_TOKEN = -300

        // 客户端和服务端错误
        // 客户端错误
        const val CODE_CLIENT_ERROR = -400
        // 文件权限问题
        const val CODE_FILE_PERMISSION = -401

        // 超时异常
        const val CODE_CLIENT_TIMEOUT = -402

        // 服务端错误
        const val CODE_SERVER_ERROR = -500

        //md5错误
        const val CODE_MD5_ERROR = -501

        // GCS 错误
        const val CODE_GCS_ERROR = -600
    }
}
