/*
 * Picks an uploader factory from a remote boolean config flag and delegates to it, passing the
 * files, executor and parts flag through unchanged.
 */
package com.obvivia

import java.util.concurrent.Executor
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

object FileUploaderProvider {

    fun getUploader(
        files: List<FileExt>,
        executor: Executor? = null,
        sUploadParts: Boolean = true
    ): IFileUploader {
        // The flag defaults to true, so an absent config key selects the UploaderABTestFactory
        // branch.
        val uploaderFactory: IFileUploaderFactory = if (AppConfig.getBoolean("biugo_upload_by_google", true)) {
            KLog.i("FileUploaderProvider", "getFileUploader choose google")
            UploaderABTestFactory()
        } else {
            KLog.i("FileUploaderProvider", "getFileUploader choose oss")
            OssUploaderFactory()
        }
        return uploaderFactory.create(files, executor, sUploadParts)
    }

}
