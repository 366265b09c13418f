/*
 * Holds one input entry of a material's form as public fields, including its SelectChose options
 * and its page, tilt, position, colour and ratio values.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 素材中输入项
 */
@Keep
public class MaterialFormItem implements Serializable {

    public String id;
    public String type;
    public String label;
    public int length;
    public String printhit;
    public List<SelectChose> chose;
    public String templateimg;
    public int page;

    public String bgcolor;

    public int tilt;
    public String position;

    public String color;
    public String ratio;
}
