/*
 * Zips a log file or directory into a sibling archive named after the source's text before its
 * first dot, plus .zip. The private compress overload first writes the archive as a .tmp file,
 * walking the source recursively through addToZip. replaceFile then renames that file over any
 * existing .zip.
 */
package tv.athena.klog.hide.message

import tv.athena.klog.api.KLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object LogCompress {

    fun compress(srcFile: File) {
        val fileName = srcFile.name
        val dirPath = srcFile.parent
        // For app.log.1 in /logs, the stem is app, so data goes to /logs/app.tmp and ends up as
        // /logs/app.zip.
        compress(null, srcFile, dirPath + File.separator + fileName.substring(0, fileName.indexOf(".")) + ".tmp")
        val tmpFile = File(dirPath + File.separator + fileName.substring(0, fileName.indexOf(".")) + ".tmp")
        replaceFile(tmpFile, File(dirPath + File.separator + fileName.substring(0, fileName.indexOf(".")) + ".zip"))
    }

    /**
     * The public overload passes null, so a new stream on desPathName is opened here.
     */
    private fun compress(zipOutputStream: ZipOutputStream? = null, src: File, desPathName: String) {
        val desFile = File(desPathName)
        // Errors are logged, not rethrown, and the partial zip is deleted. The stream is closed in
        // either case, including one passed in by the caller.
        val out = zipOutputStream ?: ZipOutputStream(FileOutputStream(desFile))
        try {
            addToZip(src, out, src.name)
        } catch (ex: Exception) {
            KLog.error("LogCompress", "compressFile", ex)
            desFile.delete()
        } finally {
            out.flush()
            out.close()
        }
    }

    private fun addToZip(file: File, out: ZipOutputStream, pathName: String) {
        if (file.isFile) {
            out.putNextEntry(ZipEntry(pathName))
            val ins = FileInputStream(file)
            val bin = BufferedInputStream(ins)
            val bufferSize = 1024
            val data = ByteArray(bufferSize)
            var count: Int = 0
            // read returns -1 at end of file; that value ends the loop without being written.
            while (count != -1) {
                count = bin.read(data, 0, bufferSize)
                if (count != -1) {
                    out.write(data, 0, count)
                }
            }
            bin.close()
            out.closeEntry()
        } else {
            // listFiles gives null when the path is not a readable directory, which also leads to
            // the bare directory entry below.
            val files = file.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (child in files) {
                    addToZip(child, out, pathName + File.separator + child.name)
                }
            } else {
                // empty directory: store a directory entry only
                out.putNextEntry(ZipEntry(pathName + File.separator))
                out.closeEntry()
            }
        }
    }

    private fun replaceFile(oldFile: File, newFile: File) {
        // If compression failed, the tmp file was already deleted, so an existing zip is left
        // untouched.
        if (oldFile.exists()) {
            if (newFile.exists()) {
                newFile.delete()
            }
            oldFile.renameTo(newFile)
        }
    }
}
