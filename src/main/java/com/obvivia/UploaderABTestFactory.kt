/*
 * Builds an OssFileUploader from each FileExt's file and the parts flag, as OssUploaderFactory
 * does.
 */
package com.obvivia

import java.util.concurrent.Executor

class UploaderABTestFactory : IFileUploaderFactory {
    override fun create(files: List<FileExt>, executor: Executor?, sUploadParts: Boolean):IFileUploader {
        return OssFileUploader(files.map { it.file }, sUploadParts)
    }
}
