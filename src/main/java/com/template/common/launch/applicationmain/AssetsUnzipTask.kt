/*
 * Copies bundled model files from assets into the app's files directory, skipping work when
 * nothing has changed. run hands each asset, a preference key and its expected MD5 to copyAsset.
 * copyAsset compares the expected MD5 with the one stored in SharedPrefUtils under that key, and
 * after a successful copy stores the copied file's MD5. In debuggable builds,
 * checkAssetsValidDebug first compares the packaged asset's MD5 with the expected one, but a
 * mismatch is only printed and the copy still proceeds.
 */
package com.template.common.launch.applicationmain

import android.content.Context
import com.template.common.R
import com.template.common.launch.applicationio.BaseApplicationIOTask
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.MD5Utils
import com.template.util.pref.SharedPrefUtils
import java.util.Locale
import tv.athena.klog.api.KLog
import tv.athena.util.file.FileUtils

class AssetsUnzipTask : BaseApplicationIOTask() {
    override fun run(context: Context) {
        KLog.w(TAG,"copy model assets start")
        copyAsset(context, "model0.vnmodel", R.string.model0,"ab0b83f746d1037d684557fa8f53d4ad")
        copyAsset(context, "model1.vnmodel", R.string.model1,"07826704d8d8804878b244380fbef3c7")
        copyAsset(context, "model2.vnmodel", R.string.model2,"873bfa3a16b8f0636e35b46a82f348cb")
        copyAsset(context, "model3.vnmodel", R.string.model3,"76e0f6cd7786643f3a2158394167e052")
        copyAsset(context, "model4.vnmodel", R.string.model4,"241fe9e2d10bdf0e7154ecb6a44c88a2")
        copyAsset(context, "model5.vnmodel", R.string.model5,"dc579796c2346f3313a0ba22a2ae0016")
        copyAsset(context, "model6.vnmodel", R.string.model6,"a15fc6325b40854d633228ee36b06c60")
        KLog.w(TAG,"copy model assets end")
        KLog.w(TAG,"copy venus model assets start")
        copyAsset(context, "portrait_seg_m_net.vnmodel",R.string.assetname_venus_image_segment_m,"faba001c2f1e0a105fa24090f807fae8")
        copyAsset(context, "portrait_seg_t_net.vnmodel",R.string.assetname_venus_image_segment_t,"163ab7565c7cdb20df7169c8bce194b2")
        copyAsset(context, "venus_skysegment.vnmodel",R.string.assetname_venus_skysegment,"c7fe08049e181cb94c0585dab4f09112")
        KLog.w(TAG,"copy venus model assets end")
    }
    companion object {
        private const val TAG = "AssetsUnzipTask"
    }

    /**
     * Example: on first launch nothing is stored under the key, so the asset is copied and its MD5
     * saved. On a later launch the saved MD5 equals versionMd5 and the file exists, so the method
     * returns at once.
     */
    private fun copyAsset(context: Context, assetName: String, key: Int, versionMd5: String) {
        val dstFolder = context.filesDir.path + "/"
        val md5 = SharedPrefUtils.getString(key)
        val filePath = dstFolder + assetName
        try {
            checkAssetsValidDebug(assetName = assetName, md5 = versionMd5)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Both conditions are needed: a deleted file is copied again even when the preference
        // still holds the expected MD5.
        if (versionMd5.equals(md5, ignoreCase = true) && FileUtils.isFileExist(filePath)) {
            return
        }

        KLog.i(TAG, "$assetName = $versionMd5 md5 = $md5")

        if (FileUtil.copyAssets(context, assetName, dstFolder)) {
            // If the copy fails, the preference is left unchanged, so the copy is attempted again
            // on the next run.
            SharedPrefUtils.put(key, FileUtils.getFileMd5(filePath))
        }
        KLog.i(TAG, "copyFileFromAssets $assetName end")
    }

    private fun checkAssetsValidDebug(assetName: String, md5: String) {
        if (BasicConfig.getInstance().isDebuggable) {
            val fileMd5 = MD5Utils.getAssetsFileMD5(assetName).lowercase(Locale.ENGLISH)
            if (!md5.equals(fileMd5, ignoreCase = true)) {
                throw RuntimeException(
                    "The MD5 of " + assetName.substring(assetName.indexOf("/") + 1) + " is " +
                            fileMd5 + ", But MD5 of RecordAssetsFile.kt is " + md5
                )
            }
        }
    }
}
