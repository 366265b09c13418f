package com.template.edit.videoeditor.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The face file handed to the mask cropper: 106 landmark points as x,y pairs (212 values) and the
 * face rectangle.
 */
@Keep
public class CropMaskData {

    @SerializedName("facePoints")
    private List<Float> facePoints = new ArrayList<>();

    @SerializedName("faceInfo")
    private List<Float> faceInfo = new ArrayList<>();

    public List<Float> getFacePoints() {
        return facePoints;
    }

    public List<Float> getFaceInfo() {
        return faceInfo;
    }
}
