package com.template.edit.videoeditor.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@Keep
public interface IMediaPicker {
    /**
     * These key strings are shared between callers and implementations. Renaming one changes the
     * key both sides read and write.
     */
    String KEY_POSITION_IN_FORM_LIST = "position_in_form_list";
    String KEY_VENUS_SEGMENT_TYPE = "VenusSegmentType";
    /**
     * Results are matched by request code. This value must not collide with other request codes
     * the same fragment or activity uses.
     */
    int REQUEST_CODE_PICK_ONLINE_IMAGE = 102;
    /**
     * -1 has every bit set, so it covers all the single-format flags below.
     */
    int IMAGE_TYPE_ALL = -1;
    /**
     * Each format is a distinct bit, so formats combine with |. For example, IMAGE_TYPE_JPG |
     * IMAGE_TYPE_GIF = 1 | 4 = 5.
     */
    int IMAGE_TYPE_JPG = 1;
    int IMAGE_TYPE_PNG = 1 << 1;
    int IMAGE_TYPE_GIF = 1 << 2;
    int IMAGE_TYPE_WEBP = 1 << 3;
    int IMAGE_TYPE_BMP = 1 << 4;

    /**
     * 设置外部参数
     * @param extras 参数
     */
    void setExtras(Bundle extras);

    /**
     * 打开图片选择页面
     *
     * @param fragment     fragment
     * @param requestCode  requestCode
     * @param maxSelect    最大选择张数
     * @param showCategory 是否显示分类按钮
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxSelect, boolean showCategory);

    /**
     * 打开图片选择页面
     *
     * @param fragment      fragment
     * @param requestCode   requestCode
     * @param maxSelect     最大选择张数
     * @param showCategory  是否显示分类按钮
     * @param unSupportType 不支持选择的图片格式
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxSelect, boolean showCategory, int unSupportType);

    /**
     * 打开图片选择页面
     *
     * @param fragment      fragment
     * @param requestCode   requestCode
     * @param maxPickCount  最大选择张数
     * @param showCategory  是否显示分类按钮
     * @param unSupportType 不支持选择的图片格式
     * @param needCropScale 选择完图片是否需要根据裁剪框裁剪
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxPickCount, boolean showCategory,
                                   int unSupportType, int needCropScale);

    /**
     * 打开图片选择页面
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxPickCount, boolean showCategory,
                                   boolean needCrop, int unSupportType, int needCropScale,
                                   ArrayList<String> previousMediaData, ArrayList<CropOption> cropOptions);

    /**
     * 打开图片选择页面
     *
     * @param activity     activity
     * @param requestCode  requestCode
     */
    void startOnLineImagePickerForResult(Activity activity, int requestCode);

    /**
     * 单文件完全筛选
     * ！！！注意！！！ 目录选择的时候会回调两次，
     * 直接点击目录回调一次，而且会带上目录所有文件的个数，实际上没什么用（上拉刷新下拉加载需要改
     * 点击目录进去后再点击才是真实的选中回调，，而且回调次数为两次类似于 1,1 2,2 3,3弹起走 3，0）
     *
     * @param fragment      fragment
     * @param requestCode   requestCode
     * @param thumbnailSize 缩略图大小,传0则不加载显示缩略图
     * @param exs           过滤类型
     * @param showCategory  是否展示列表页切换按钮
     * @param mediaAttr     媒体属性（规格）
     * @param cropWidth     自定义裁剪宽度
     * @param cropHeight    自定义裁剪高度
     * @param mCropOption   媒体裁剪相关信息
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, int thumbnailSize, String[] exs,
                                   int mediaAttr, int limit, boolean showCategory, boolean showDuration, int cropWidth,
                                   int cropHeight, ArrayList<String> previousMediaData, ArrayList<CropOption> mCropOption,
                                   float[] subCropRatio);

    /**
     * 多文件筛选
     *
     * @param fragment INPUT-目标容器的Fragment
     * @param exs      INPUT-多媒体格式
     * @param limit    INPUT-选取个数
     * @param type     INPUT-0:图片，1：视频，2：多媒体  限定选取多媒体类型
     */
    void startMediaPickerForResult(Fragment fragment, int thumbnailSize, String[] exs,
                                   int limit, int type, boolean hasDuration);

    /**
     * 多文件筛选
     *
     * @param fragment      INPUT-目标容器的Fragment
     * @param exs           INPUT-多媒体格式
     * @param limit         INPUT-选取个数
     * @param type          INPUT-0:图片，1：视频，2：多媒体  限定选取多媒体类型
     * @param extendId      INPUT-透传数据（外部参数可在选择页传递）
     * @param thumbnailSize INPUT-缩略图尺寸
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, String[] exs,
                                   int limit, int type, boolean hasDuration, int thumbnailSize, int extendId);

    /**
     * 多文件筛选
     *
     * @param activity INPUT-目标容器的Activity
     * @param exs      INPUT-多媒体格式
     * @param limit    INPUT-选取个数
     */
    void startMusicPickerForResult(Activity activity, int requestCode, String[] exs,
                                   int limit);
    /**
     * Fragment counterpart of the Activity-based music picker above.
     */
    void  startMusicPickerForResult(Fragment fragment, int requestCode, String[] exs,
                                    int limit);

    /**
     * 请求歌词裁剪
     *
     * @param fragment       INPUT-目标容器的Fragment
     * @param srcPath        INPUT-音乐源文件路径
     * @param outMusicPath   INPUT-裁剪输出音乐路径
     * @param songId         INPUT-从songInfo跳转过来,不需要songId
     * @param songName       INPUT-从songInfo跳转过来,不需要songName
     * @param lyricMngResult INPUT-从songInfo跳转过来,不需要lyricMngResult
     * @param limit          INPUT-裁剪时长
     */
    void startMusicCropperForResult(Fragment fragment, String srcPath, String outMusicPath,
                                    int songId, String songName, String lyricMngResult, int limit);

    /**
     * 大背景单文件筛选
     *
     * @param fragment INPUT-目标容器的Fragment
     * @param exs      INPUT-多媒体格式
     * @param limit    INPUT-选取个数
     */
    void startVideoPickerForResult(Fragment fragment, int requestCode, String[] exs,
                                   int limit);

    /**
     * 视频裁剪
     */
    void startVideoCropperForResult(Fragment fragment, final String outFilePath, final String inFilePath,
                                    long duration, int limit, int videoW, int videoH, int outputWidth,
                                    int outputHeight);

    /**
     * This overload takes a long limit, a flag and an explicit request code. The other one has no
     * request-code parameter.
     */
    void startVideoCropperForResult(Fragment fragment, final String outFilePath, final String inFilePath,
                                    long duration, long limit, int videoW, int videoH, int outputWidth,
                                    int outputHeight, boolean isForceNotShowTime, int mRequestCode);

    /**
     * ！！！！注意！！！！
     * 以下回调方法中所用的requestCode 一定要和start 方法中传进去的requestCode保持一致
     * 否则不会回调
     **/

    /**
     * 从多图筛选页回到主页回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return List<UriResource>
     */
    List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data);

    /**
     * 从单图筛选页回到主页回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return UriResource
     */
    UriResource parseImageResult(int requestCode, int resultCode, Intent data);

    /**
     * 从多视频筛选页回到主页回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return List<UriResource>
     */
    List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data);

    /**
     * 从单视频筛选页回到主页回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return UriResource
     */
    UriResource parseVideoResult(int requestCode, int resultCode, Intent data);

    /**
     * 所有媒体从筛选后到主页回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return String
     */
    String parseMediaResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析音乐裁剪结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    MusicBean parseMusicResult(int requestCode, int resultCode, Intent data);

    /**
     * As the note above says, requestCode must equal the one used to start the cropper.
     */
    int parseMusicCropResult(int requestCode, int resultCode, Intent data);

    /**
     * Same rule: requestCode must equal the one given when the video cropper was started.
     */
    int parseVideoCropResult(int requestCode, int resultCode, Intent data);

    /**
     * 获取tts
     */
    void getTTS(String content, String outputPath, int tone, int speed, int style,
                String voice, VideoEditListener listener);

    /**
     * 裁剪相关
     */
    class CropOption implements Serializable {
        /**
         * CropOption travels inside an ArrayList through the picker calls and is Serializable.
         * Every field added must be serializable too.
         */
        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        public int width = 0;
        public int height = 0;
        public String maskFilePath = "";
        public String maskBgFilePath = "";
        public int maxLength = 0;
        public int aspectRatioType = 0x0003;
    }

    /**
     * Source retention: this annotation is dropped at compile time and cannot be read by
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PickerSource {
    }
}
