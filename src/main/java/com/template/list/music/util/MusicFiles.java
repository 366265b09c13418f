/*
 * Builds and creates folders and files under a shenqu folder inside the disk cache root, and gives
 * the music store folder under the ShenquUtils root. createFile relies on ensureDir to make the
 * folder chain before it creates the file itself.
 */
package com.template.list.music.util;

import com.template.util.ShenquUtils;
import com.template.util.http.DiskCache;
import tv.athena.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

public class MusicFiles {

    /**
     * 创建文件
     */
    public static String createFile(String dir, String fileName) throws IOException {
        // When BlankUtil.isBlank(dir) holds, the "download" folder is used. An existing file is kept, not
        // truncated.
        if (BlankUtil.isBlank(dir)) {
            dir = "download";
        }
        String dirPath = ensureDir(dir);
        File downloadFile = new File(dirPath + File.separator + fileName);
        if (!downloadFile.exists()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * 确保存在相关文件夹
     *
     * @param dir 相关文件夹名字
     * @return 文件夹绝对路径
     */
    public static String ensureDir(String dir) {
        // With a blank dir this returns the shenqu folder itself; otherwise dir is appended, so
        // "download" gives root/shenqu/download.
        String path = DiskCache.getRootPath() + File.separator + "shenqu";

        if (!BlankUtil.isBlank(dir)) {
            path = path + File.separator + dir;
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return path;
    }

    /**
     * 音乐本地文件存放目录
     */
    public static String getMusicStoreDir() {
        // Only builds the path; unlike ensureDir, it does not create the folder.
        return ShenquUtils.getShenquRootDir() + File.separator + "musicstore";
    }
}
