/*
 * Copies files packed in the app's assets into the disk cache directory. getCachedAssetPath builds
 * the target path under FileUtils.getDiskCacheDir and creates its folders, then passes it to
 * copyAssetToFile, which streams the asset into the file and reports success as a boolean.
 */
package com.zalsaza.toolbox.asset;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCacheUtils {

    private final static String TAG = Class.class.getSimpleName();

    /**
     * Copies the asset in 1024-byte chunks and returns true only when the whole stream was
     * written. Any exception while opening, reading or writing gives false. The destination's
     * parent folder must already exist.
     */
    public static boolean copyAssetToFile(Context context, String assetName, String filePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int byteLen = -1;
        boolean result = false;
        try {
            inputStream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            while ((byteLen = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteLen);
            }
            result = true;
        } catch (Exception e) {
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获得asset缓存的路径
     */
    public static String getCachedAssetPath(Context context, String assetPath) {
        // Copies on every call, replacing any earlier copy, and returns the path whether or not
        // the copy succeeded. The full assetPath is used as the asset name.
        String cacheDir = FileUtils.getDiskCacheDir(context) + File.separator;
        FileUtils.createDirs(cacheDir);
        File file = new File(cacheDir, assetPath);
        // Needed when assetPath holds subfolders, since copyAssetToFile does not create missing
        // parent directories.
        file.getParentFile().mkdirs();
        try {
            copyAssetToFile(context, assetPath, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built by concatenation, so it names the same file as the File object above.
        return cacheDir + assetPath;
    }
}
