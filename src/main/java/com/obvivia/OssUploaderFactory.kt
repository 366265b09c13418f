/*
 * Builds an OssFileUploader from the file inside each FileExt, keeping the parts flag.
 */
package com.obvivia

import java.util.concurrent.Executor

class OssUploaderFactory : IFileUploaderFactory {
    override fun create(files: List<FileExt>, executor: Executor?, sUploadParts: Boolean): IFileUploader = OssFileUploader(files.map { it.file }, sUploadParts)
}
