/*
 * Holds the segmentation settings for one input as JSON-mapped fields: the venus_segment and
 * sky_ofanim strings, a segment type taken from the string constants, and a target width and
 * height. venusConfig turns the type and size into a VenusSegmenter.SegmentConfig.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;
import com.template.edit.videoeditor.orangefilter.VenusSegmenter;

import java.io.Serializable;

public class InputVenusBean implements Serializable {
    public static final String VENUS_PLAM = "plam";
    public static final String VENUS_BACKGROUND = "background";
    public static final String VENUS_ARM = "arm";
    public static final String VENUS_CLOTHES = "clothes";
    public static final String VENUS_HAIR = "hair";
    public static final String VENUS_SKY = "sky";

    @SerializedName("venus_segment")
    public String venusSegment;
    @SerializedName("sky_ofanim")
    public String skyOfanim;

    /**
     * Field initializers run before this body, so the passed type replaces the "background"
     * default even though the field is declared further down.
     */
    public InputVenusBean(String venusSegment, String venusSegmentType, String ofanim) {
        this.venusSegment = venusSegment;
        this.venusSegmentType = venusSegmentType;
        this.skyOfanim = ofanim;

    }

    @SerializedName("venus_segment_type")
    public String venusSegmentType = VENUS_BACKGROUND;
    @SerializedName("width")
    public int width = 0;
    @SerializedName("height")
    public int height = 0;

    /**
     * Width and height stay 0 unless they are set after construction or read from JSON.
     */
    public VenusSegmenter.SegmentConfig venusConfig() {
        return new VenusSegmenter.SegmentConfig(venusSegmentType, width, height);
    }
}
