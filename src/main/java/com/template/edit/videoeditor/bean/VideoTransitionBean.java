/*
 * Describes how several input videos are combined: their files and clip rectangles, the
 * transitions between neighbouring videos, and an optional output size. getJson serializes the
 * whole bean with GsonUtil. getCompositorJson builds a JSON string by hand, putting a prefix on
 * each video path and trimming or padding the transition list to one fewer than the number of
 * videos. In that string the output size and the transitions appear only when set. clear resets
 * every field to its initial value so the bean can be reused.
 */
package com.template.edit.videoeditor.bean;

import com.template.util.GsonUtil;
import com.template.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Desc: 视频配置
 */
public class VideoTransitionBean implements Serializable {
    /**
     * 指定输出的宽高
     */
    public int outWidth = 0, outHeight = 0;

    /**
     * A crop window with four edges; toString writes it as a JSON object.
     */
    public static class ClipRect implements Serializable {
        public double left; // 裁剪窗口左边位置占输入视频的比例
        public double top; // 裁剪窗口顶边位置占输入视频的比例
        public double right; // 裁剪窗口右边位置占输入视频的比例
        public double bottom; // 裁剪窗口底边位置占输入视频的比例

        public ClipRect() {

        }

        public ClipRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public String toString() {
            // Produces, for example, {"left":0.0,"top":0.0,"right":1.0,"bottom":1.0}.
            String str = "{" +
                    "\"left\":" + left +
                    ",\"top\":" + top +
                    ",\"right\":" + right +
                    ",\"bottom\":" + bottom +
                    "}";
            return str;
        }
    }

    /**
     * One transition between two neighbouring videos; getCompositorJson writes it out only when
     * its duration is positive and its name is non-empty.
     */
    public static class GLTransition implements Serializable {
        public String path = ""; // 转场路径
        public String name = ""; // 转场名字
        /**
         * Private, yet getCompositorJson reads it directly, which Java allows inside the enclosing
         * class; nothing in this class changes it after construction.
         */
        private long duration = 0; // 转场时长

        public GLTransition(String name, String path, long duration) {
            this.path = path;
            this.name = name;
            this.duration = duration;
        }

        /**
         * A placeholder with empty name and path and zero duration, used for padding and written
         * out as an empty entry.
         */
        public static GLTransition empty() {
            return new GLTransition("", "", 0);
        }

        public void setName(String name) {
            int end = name.indexOf(".");

        }

    }

    public List<VideoUIInfoConfig> videos = new ArrayList<>(); // 输入文件列表里视频信息列表
    /**
     * Written to the compositor JSON exactly as stored; nothing here derives it from videos.
     */
    public int count = 0; // 输入视频的路数

    /**
     * 转场特效列表
     */
    public List<GLTransition> transitions = new ArrayList<>();
    public List<ClipRect> cliprects = new ArrayList<>(); // 输入视频的裁剪区域

    public String getJson() {
        String json;
        try {
            json = GsonUtil.toJson(this);
        } catch (Exception e) {
            // If serializing this bean throws, the JSON of a default bean is returned instead.
            json = GsonUtil.toJson(new VideoTransitionBean());
        }
        return json;
    }

    public String getCompositorJson(String prefix) {
        // The prefix is joined directly to filePath with no slash added, so "/sd/" and "a.mp4"
        // give "/sd/a.mp4".
        List<String> paths = new ArrayList<>();
        for (VideoUIInfoConfig videoUIInfoConfig : videos) {
            paths.add(prefix + videoUIInfoConfig.filePath);
        }

        // 转场列表元素个数应为视频文件数-1
        if (transitions.size() > videos.size() - 1) {
            // Extra transitions are cut off by replacing the field with a subList view. With no
            // videos the bound is clamped to 0, so the list becomes empty.
            transitions = transitions.subList(0, Math.max(0, videos.size() - 1));
        } else if (transitions.size() < videos.size() - 1) {
            // Missing transitions are padded in place with empty ones: three videos and one
            // transition give two entries, the second one empty. The change persists after the
            // call.
            for (int i = transitions.size(); i < videos.size() - 1; i++) {
                transitions.add(GLTransition.empty());
            }
        }
        // Set once any entry is real; if none is, the transitions key is left out of the output
        // entirely.
        boolean haveTransition = false;
        String transitionText = "[";
        for (GLTransition transition : transitions) {
            if (transition.duration > 0 && !StringUtil.isEmpty(transition.name)) {
                String transitionName = transition.name;
                if (!StringUtil.isEmpty(transitionName)) {
                    // Keeps the text between the first "/" and the next "." after it (or the end). For example,
                    // "fx/fade.glsl" gives "fade".
                    int start = transitionName.indexOf("/") + 1;
                    start = (start >= 0) ? start : 0;
                    int end = transitionName.indexOf(".", start);
                    transitionName = transitionName.substring(start, end >= 0 ? end : transitionName.length());
                }
                // The duration is written as a number, for example {"name":"fade","duration":500}.
                transitionText += "{\"name\":\"" + transitionName + "\",\"duration\":" + transition.duration + "}";
                haveTransition = true;
            } else {
                // Empty entries keep their slot, so each position still matches the gap between
                // two neighbouring videos.
                transitionText += "{\"name\":\"\",\"duration\":0}";
            }
            transitionText += ",";

        }
        // Removes the trailing comma. With no transitions the text is just "[" (length 1), is left
        // as it is, and becomes "[]".
        if (transitionText.length() > 3) {
            transitionText = transitionText.substring(0, transitionText.length() - 1);
        }
        transitionText += "]";

        String outText = "";
        // The size is written only when both sides are positive; if either is zero, both keys are
        // dropped.
        if (outWidth > 0 && outHeight > 0) {
            outText += "\"outWidth\":" + outWidth + "," + "\"outHeight\":" + outHeight + ",";
        }

        // Keys appear in this order: videos, count, optional size, optional transitions, then
        // cliprects serialized by GsonUtil.
        String configInfo = "{" +
                "\"videos\":" + GsonUtil.toJson(paths) + "," +
                "\"count\":" + count + "," + outText +
                (haveTransition ? ("\"transitions\":" + transitionText + ",") : "") +
                "\"cliprects\":" + GsonUtil.toJson(cliprects) +
                "}";

        return configInfo;
    }

    /**
     * Resets every field to its initial value so the bean can describe a new set of videos.
     */
    public void clear() {
        videos.clear();
        count = 0;
        transitions.clear();
        cliprects.clear();
        outWidth = 0;
        outHeight = 0;
    }
}
