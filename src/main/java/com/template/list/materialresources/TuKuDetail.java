/*
 * Serializable image entry: category id, creation time, original image string with its pixel width
 * and height, and a resized image string; tag and type are deprecated.
 */
package com.template.list.materialresources;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class TuKuDetail implements Serializable {

    public String createTime;

    public int cateId;

    public int id;

    public String imgOriginal;

    public int imgOriginalHeight;

    public int imgOriginalWidth;

    public String imgResize;

    @Deprecated
    public String tag;

    @Deprecated
    public String type;
}
