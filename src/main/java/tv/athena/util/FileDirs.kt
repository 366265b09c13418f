/*
 * The two folder lookups each fall back to internal storage when external storage is not mounted
 * or returns null.
 */
package tv.athena.util

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * App folders: external app storage where it is mounted, else internal storage.
 */
object FileDirs {

    @JvmStatic
    fun getStorageDir(context: Context): String {
        val external = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.getExternalFilesDir(null)?.parentFile
        } else {
            null
        }
        // Returns the app's root folder, the parent of the files folder, rather than the files
        // folder itself.
        return (external ?: context.filesDir.parentFile ?: context.filesDir).absolutePath
    }

    @JvmStatic
    fun getCacheDir(context: Context): File {
        val external = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir
        } else {
            null
        }
        return external ?: context.cacheDir
    }

    /**
     * A null dir means the cache folder, and finding it needs AppContexts.init to have run first.
     */
    @JvmStatic
    fun getFilePath(dir: File?): String = (dir ?: getCacheDir(AppContexts.sAppContext)).absolutePath
}
