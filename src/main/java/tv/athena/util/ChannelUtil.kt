package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /** The market channel from the manifest meta-data "CHANNEL", else "official". */
    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("CHANNEL")?.toString() ?: "official"
        } catch (e: Exception) {
            "official"
        }
    }
}
