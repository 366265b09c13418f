/*
 * Caches config responses on disk by Java-serializing each ConfigResponse into a per-bss-code file
 * in a "config" folder under the app cache directory. getConfigs reads that file inside a
 * CoroutinesTask and sends a missing or unreadable cache to onError. updateConfigs writes the file
 * inside a CoroutinesTask and logs any failure. Both paths find the file through getCacheFile,
 * which creates the folder when needed.
 */
package tv.athena.config.manager.data

import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.FileDirs
import tv.athena.util.taskexecutor.CoroutinesTask
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Data source that keeps the last config response per bss code as a serialized file.
 */
class ConfigCacheSource : IDataSource {

    companion object {

        val TAG = "ConfigCacheSource"

        /**
         * A bss code of "abc" becomes the file name "config_abc.dat".
         */
        private val FILE_NAME_FORMAT = "config_%s.dat"
    }

    override fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit,
                              onError: ((Throwable) -> Unit)?) {
        try {
            CoroutinesTask<ConfigResponse?> {
                readCache(request.bssCode)
            }.onResponse {
                // readCache returns null when the file is absent or reading throws an IOException,
                // so that case reaches the caller as an error rather than a response.
                if (it == null)
                    onError?.invoke(Exception("cache is null"))
                else
                    onResponse(it)
            }.onError {
                onError?.invoke(it)
            }.run()
        } catch (e: Exception) {
            // Handles exceptions thrown synchronously while building or starting the task.
            onError?.invoke(e)
        }
    }

    override fun updateConfigs(response: ConfigResponse) {
        CoroutinesTask<Unit> {
            saveCache(response)
        }.onError {
            KLog.e(TAG, "", it)
        }.run()
    }

    private fun readCache(code: String): ConfigResponse? {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(getCacheFile(code))
            val ois = ObjectInputStream(fis)
            // A file holding another type throws ClassCastException, which this IOException
            // handler does not catch.
            val response = ois.readObject() as ConfigResponse
            return response
        } catch (e: IOException) {
            KLog.d("config", "readCache error $e")
            return null
        } finally {
            fis?.close()
        }
    }

    private fun saveCache(response: ConfigResponse) {
        val cache = getCacheFile(response.bssCode)
        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            fos = FileOutputStream(cache)
            oos = ObjectOutputStream(fos)
            oos.writeObject(response)
        } catch (e: FileNotFoundException) {
            KLog.d("config", "saveCache error $e")
        } finally {
            fos?.close()
            oos?.close()
        }
    }

    private fun getCacheFile(code: String): File {
        // The !! requires the app context to be available before any cache read or write.
        val baseDir = File(FileDirs.getCacheDir(AppContexts.getContext()!!), "config")
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
        return File(baseDir, String.format(FILE_NAME_FORMAT, code))
    }
}
