/*
 * Plain serializable data for an AI template: prompt texts, provider, whether face recognition is
 * needed (faceRecg compared with the two constants), and StarInfo entries, each with a
 * Description, duration limits and check flags. @Keep stops these classes and members from being
 * removed or renamed when the app is shrunk.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class AiInfo implements Serializable {
    public String preMakeTips; //前置文案标题
    public String tips;
    public List<StarInfo> starInfo;
    public String providedBy;
    public int faceRecg = NEED_FACE_RECG;// 0: 需要人脸识别， 1： 不需要人脸识别
    public final static int NEED_FACE_RECG = 0;
    public final static int DON_NEED_FACE_RECG = 1;
    @Keep
    public static class StarInfo implements Serializable {
        public String id;
        public String name;
        public String icon;
        public float duration;// 规划时长
        public Description description;// 描述信息
        public Long starId;// 唯一id
        /**
         * 3= 无性别+无表情
         * 2= 无表情
         * 1= 无性别
         * 0= 全都检查
         */
        public int checkType = 0;
        public int sort; // 排序级
        /**
         * Defaults when not set: minDuration 5 and maxMuration 10.
         */
        public float minDuration = 5f;
        public float maxMuration= 10.0f;
        /**
         * Starts false, so an entry counts as unusable until something sets it to true.
         */
        public boolean canUse = false;
    }

    @Keep
    public static class Description implements Serializable {
        /**
         * 显示形式 1位文案描述 2 位实例图片描述 3内嵌网页
         */
        public int type;
        public String title;
        public String content;
        public float duration;// 规划时长
    }

}
