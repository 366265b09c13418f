/*
 * One extension resource: a path relative to the cache directory, a type matching one of the three
 * constants, and a source URL.
 */
package com.template.edit.videoeditor.orangefilter;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ExtensionResInfo implements Serializable {

    public static final String ExtensionResInfo_VIDEODTO = "VideoDto";
    public static final String ExtensionResInfo_WEB = "web";
    public static final String ExtensionResInfo_ASSECTS = "assets";
    public String savePath;
    public String type;
    public String url;
}
