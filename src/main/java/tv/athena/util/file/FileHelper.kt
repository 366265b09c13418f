package tv.athena.util.file

import java.io.File

object FileHelper {

    /** True when the folder exists or can be made, and a file can be written in it. */
    @JvmStatic
    fun isDirWritable(path: String): Boolean {
        val dir = File(path)
        if (!dir.exists() && !dir.mkdirs()) {
            return false
        }
        val probe = File(dir, ".probe")
        return try {
            probe.writeText("")
            probe.delete()
        } catch (e: Exception) {
            false
        }
    }
}
