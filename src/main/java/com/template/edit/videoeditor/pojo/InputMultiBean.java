/*
 * Holds one entry of a multi-image or multi-video input: its path, size, scaling options, face and
 * mask settings, and its own segmentation list. It is built from JSON under its own keys or by
 * InputBean.getMultiPath from older plain path strings.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;
import com.template.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * @desc 多图片多视频类型素材
 */
public class InputMultiBean implements Serializable {
    //输入原始文件路径：图片，视频路径，TTS 文案
    @SerializedName("path")
    public String path;

    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    @SerializedName("autoScaleFit")
    public boolean autoScaleFit;

    /**
     * The class has no no-arg constructor, so when Gson builds it the field initializers do not
     * run and an absent autoScaleType stays null; "fillBlur" applies only when the constructor is
     * used.
     */
    @SerializedName("autoScaleType")
    public String autoScaleType = "fillBlur";
    @SerializedName("need_face")
    public boolean needFace;

    @SerializedName("mask")
    public String mask;

    @SerializedName("maxLength")
    public int maxLength;

    @SerializedName("aspectRatioType")
    public int aspectRatioType;

    @SerializedName("maskBg")
    public String maskBg;
    @SerializedName("multi_venus_segment")
    public List<InputVenusBean> multiVenusSegment;

    /**
     * Stores every argument as given, so the list and strings are shared with the caller. A null
     * autoScaleType keeps "fillBlur", which is how entries converted in InputBean.getMultiPath get
     * that default.
     */
    public InputMultiBean(String path, int width, int height, boolean autoScaleFit, String autoScaleType, boolean needFace, String mask, int maxLength, int aspectRatioType, List<InputVenusBean> multiVenusSegment) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.autoScaleFit = autoScaleFit;
        if(autoScaleType!=null) {
            this.autoScaleType = autoScaleType;
        }
        this.needFace = needFace;
        this.mask = mask;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
        this.multiVenusSegment = multiVenusSegment;
    }


    /**
     * Same extension rule as InputBean: the part after the last dot in the file name, cached once it is non-null.
     */
    public String pathExtension() {
        if(pathExtension == null && !StringUtil.isEmpty(path)) {
            String[] strings = path.substring(path.lastIndexOf('/') + 1).split("\\.");
            if(strings.length > 1) {
                pathExtension = "." + strings[strings.length - 1];
            }
        }
        return pathExtension;
    }

    /**
     * Stays null until pathExtension finds an extension, so a path without one is parsed again on
     * every call.
     */
    private String pathExtension = null;

}
