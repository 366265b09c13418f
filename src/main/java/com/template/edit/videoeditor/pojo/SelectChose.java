/*
 * Serializable option with display text, image, value and length, kept under code shrinking.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SelectChose implements Serializable {
    public String text;
    public String img;
    public String value;
    public int length;
}
