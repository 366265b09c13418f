/*
 * Resolves and creates app storage directories from a fixed set of types, each pairing a
 * subdirectory name with a storage root, and reports free external space. getCacheFile asks the
 * type's Category for a root on every call, creates the root and subdirectory as needed, and puts
 * a .nomedia marker in a newly made subdirectory when the type asks for one. Nothing is cached
 * between calls, so results follow the current storage state. getFileName builds timestamp names
 * for files placed in these directories.
 */
package com.template.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.athena.klog.api.KLog;

/**
 * 缓存文件管理工具
 *
 */
public class AppCacheFileUtil {

    /**
     * Appended to the root only for SDExtStorage types, so their directories sit in a folder of
     * this name on shared storage rather than at its top level.
     */
    private static final String ROOT_DIR_NAME = "Biu";

    private static Context getContext() {
        return RuntimeContext.getApplicationContext();
    }

    /**
     * 获取缓存文件
     *
     * @param type 文件类型
     * @return 缓存文件
     */
    public static File getCacheFile(CacheFileType type) {
        if (type.cacheDir() == null){
            return null;
        }
        File cacheDir;
        if (type.getCategory() == CacheFileType.Category.SDExtStorage) {
            cacheDir = new File(type.cacheDir(), ROOT_DIR_NAME);
        } else {
            // 存储状态可能在两次调用之间变化，故重新获取
            cacheDir = type.cacheDir();
        }
        // The root is asked for again above, so this catches a root that became unavailable after
        // the first check.
        if (cacheDir == null) {
            KLog.w("AppCacheFileUtil", "getCacheDir failed Type:" + type);
            return null;
        }
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                KLog.w("AppCacheFileUtil", "getCacheFile cache.mkdirs failed");
                return null;
            }
        }
        // An existing directory is returned as is and is not checked for .nomedia, so the marker
        // only appears when this call creates the directory.
        File file = new File(cacheDir, type.getDirName());
        if (!file.exists()) {
            if(!file.mkdirs()){
                KLog.w("AppCacheFileUtil", "getCacheFile mkdirs failed :" + file.getAbsolutePath());
                return null;
            }else if (type.noMedia){
                createNomediaFile(file);
            }
        }
        return file;
    }

    /**
     * 创建 nomedia 不创建系统相册显示
     */
    public static void createNomediaFile(File file){
        if (file != null) {
            File nomediaFile = new File(file, ".nomedia");
            if (!nomediaFile.exists()) {
                try {
                    boolean success = nomediaFile.createNewFile();
                    KLog.i("AppCacheFileUtil","Create Nomedia Filed Success?" + success);
                } catch (IOException e) {
                    KLog.e("AppCacheFileUtil","Create Nomedia Filed Failed!",e);
                }
            }
        }
    }

    /**
     * 获取SD卡可用空间大小
     *
     * @return SD卡可用空间大小
     */
    public static long getSDCacheAvailableSize() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = getContext().getExternalCacheDir();
            if (sdcardDir == null)
                return -1;
            StatFs sf = new StatFs(sdcardDir.getPath());
            long availBlocks = sf.getAvailableBlocks();
            long blockSize = sf.getBlockSize();
            return ((availBlocks * blockSize) / (1024 * 1024));
        }
        return -1;
    }

    /**
     * 默认的缓存文件类型{@link Category}与路径目录，需要保存文件使用这些目录
     */
    @SuppressWarnings("unused")
    public enum CacheFileType {

        /**
         * Each constant holds a subdirectory name, a root Category and whether a newly created
         * directory gets a .nomedia marker.
         */
        TEMP("temp", Category.SDAndrCache,true),
        AiFace("AiFace", Category.SDAndrCache,true),
        DATA("data", Category.SDAndrCache,true),
        MATERIAL_RESULT_VIDEO("result_video", Category.SDDCIMExtStorage,false),
        MATERIAL_RESULT_IMAGE("result_image", Category.SDDCIMExtStorage,false),
        UPGRADE("upgrade", Category.SDAndrCache,false),
        TakePhotoImg("images", Category.SDAndrCache,true),
        ClipFace("clipface", Category.SDAndrCache,true),
        LYRIC(".lyric", Category.SDAndrCache,true),
        LOCALVIDEO(".localVideo", Category.SDAndrCache,true),
        CAMERAEFFECT(".cameraEffect", Category.SDAndrCache, true),
        LOCALVIDEOEDIT("localVideoEdit", Category.DataFiles,true),
        PUZZLE("puzzle", Category.DataFiles,true),

        LOCALVIDEOLIBFONT(".localVideoLibFont", Category.SDAndrCache,true),

        WATEREFFECT(".waterEffect", Category.SDAndrCache,true),

        LOCALALBUMEDIT("localAlbumEdit", Category.DataFiles,true),
        /**
         * Both SimpleCache types share one name but resolve under different roots, the files dir
         * and a cache dir. They are separate directories that print the same through toString.
         */
        SIMPLE_CACHE("SimpleCache", Category.DataFiles,true),
        SIMPLE_CACHE_CACHE("SimpleCache", Category.SDAndrCache,true),
        WALLPAPER("wallpaper", Category.SDAndrCache, true),
        WALLPAPER_FLOW_MUSIC("wallpaper_flow_music", Category.SDAndrCache, true);

        private String mDirName;
        private Category category;
        private boolean noMedia = true;

        CacheFileType(String dirName, Category category,boolean noMedia) {
            this.mDirName = dirName;
            this.category = category;
            this.noMedia = noMedia;
        }

        public String getDirName() {
            return mDirName;
        }

        public File cacheDir() {
            return category == null ? null : category.cacheDir();
        }

        public Category getCategory() {
            return category;
        }

        @Override
        public String toString() {
            return mDirName;
        }

        /**
         * Each constant picks its root at call time. The external roots give null when storage
         * isn't mounted, except SDAndrCache, which falls back to internal cache.
         */
        private enum Category {
            // SD 卡应用缓存
            SDAndrCache {
                @Override
                File cacheDir() {
                    File cacheDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            || !Environment.isExternalStorageRemovable() ? getContext().getExternalCacheDir() : null;
                    // 如果外部存储不可用, 使用内部存储空间代替
                    return cacheDir != null ? cacheDir : getContext().getCacheDir();
                }
            },

            // SD 卡文件缓存
            SDAndrFiles {
                @Override
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? getContext().getExternalFilesDir(null) : null;
                }
            },

            // 应用内存缓存
            DataCache {
                @Override
                File cacheDir() {
                    return getContext().getCacheDir();
                }
            },

            // 应用内存文件
            DataFiles {
                @Override
                File cacheDir() {
                    return getContext().getFilesDir();
                }
            },

            // SD 卡公共存储
            SDExtStorage {
                @Override
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : null;
                }
            },

            SDDCIMExtStorage{
                @Override
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : null;
                }
            };

            abstract File cacheDir();
        }
    }

    /**
     * 将当前时间（年月日时分秒）作为文件名
     * @param fileExt 文件类型
     * @return 文件名
     */
    public static String getFileName(String fileExt){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String curTimeStr = sdf.format(curDate);
        return curTimeStr + fileExt;
    }

}
