/*
 * Holds a video path and a mask made of rectangles, each placed by x and y ratios with an integer
 * width and height. count is stored apart from rects, and this code does not keep the two in step.
 */
package com.template.edit.videoeditor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:　视频解析配置
 */
public class MaskConfig {
    public String videoPath = ""; // 视频路径
    public MaskInfo mask = new MaskInfo();

    public static class MaskInfo {
        public int count = 0; // 矩形个数
        public List<MaskRect> rects = new ArrayList<MaskRect>(); // 矩形信息
    }

    public static class MaskRect {
        public double x = 0.0; // 入参点x坐标比例
        public double y = 0.0; // 入参点y坐标比例
        public int width = 2; // 矩形宽
        public int height = 2; // 矩形高
    }
}
