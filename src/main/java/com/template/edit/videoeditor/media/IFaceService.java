package com.template.edit.videoeditor.media;

import android.support.annotation.Keep;

/**
 * 跟人脸识别相关
 */
@Keep
public interface IFaceService {

    /**
     * 正面照的返回
     */
    enum FacePosture {
        /**
         * 没有错误, 可以通过
         */
        RIGHT,

        /**
         * 其他错误
         */
        OTHER_ERROR,

        /**
         * 人脸不存在
         */
        NO_FACE,

        /**
         * 人脸框不完整
         */
        IS_NOT_FULLRANGE_IN_PICTURE,

        /**
         * 人脸旋转角度不合格
         */
        POSITIVE_FAIL,

        /**
         * 光照不合格
         */
        EXPOSURE_FAIL,

        /**
         * 人脸框低于图片一定比例
         */
        SIZE_LOW,

        /**
         * 人脸过小
         */
        FACE_SMALL,

        /**
         * 模糊检测出错
         */
        NOT_DETECT
    }

    /**
     * 获取人脸识别的结果提示信息
     * @param postureEnum 检测枚举
     * @return 返回提示语
     */
    String getFaceMessage(FacePosture postureEnum);

    /**
     * 判断人脸在缓存中是否检测通过
     * @param path　图片路径
     * @return 返回检测结果
     */
    FacePosture facePostureInCache(final String path);

    /**
     * 判断人脸是否高清
     *
     * @param path 图片路径
     * @return 返回是否高清
     */
    FacePosture faceIsHighQuality(final String path);

    /**
     * 判断图片是否有人脸
     *
     * @param path 图片路径
     * @return 返回是否有人脸
     */
    FacePosture hasFace(final String path);

    /**
     * 获取人脸关键点坐标位置
     *
     * @param path 图片路径
     * @return 返回人脸坐标json字符串
     */
    String landmarkJson(final String path);

    /**
     * 根据人脸检测的枚举提出相关的提示
     * @param posture 人脸检测所得的枚举值
     */
    void faceToast(FacePosture posture);

    /**
     * 在子线程执行人脸检测
     * @param r 子线程runnable
     */
    void postRunable(Runnable r);
}
