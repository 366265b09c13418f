/*
 * Declares a video export service. It is set up with an original file, a watermarked output file
 * and a start time, then exports, can be cancelled, and reports progress, success or failure to
 * registered ExportListener objects. It also exposes the files involved and copies files or
 * bitmaps into DCIM.
 */
package mt.service.template;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.while_;

import java.io.File;

@Keep
public interface IVideoWatermarkService {
    /**
     * 初始化
     */
    void init(File originalFile, File waterMarkedFile, int startTime);


    /**
     * 导出水印视频
     */
    void exportMarkedVideo(String from);


    /**
     * Takes its listener as an argument instead of going through addListener.
     */
    void exportByOutputInfo(String string, String from, ExportListener exportListener);

    /**
     * 取消视频导出
     */
    void cancel();

    void addListener(ExportListener listener);

    void removeListener(ExportListener listener);

    /**
     * 获取原始视频
     */
    File getOriginalVideoFile();

    /**
     * 获取水印视频
     */
    File getMarkedVideoFile();

    /**
     * 是否保存到DCIM
     */
    void setNeedSaveDCIM(boolean needSaveDCIM);

    /**
     * 正在导出中的文件对象
     */
    File getExportingFile();

    /**
     * 拷贝到dcim目录
     */
    void copy2DCIM(File outputFile);

    /**
     * 将IconBitmap 存储到DCIM中同步
     */
    String saveBitamp2DCIMSync(Bitmap bitmap);

    File getInsMarkedVideoFile();

    void exportInsMarkedVideo(String from);


    public static interface ExportListener {
        void onProgress(@while_ int percent);

        void onSuccess(File outputFile);

        void onError(Throwable t);

    }
}
