/*
 * One entry of the font lookup reply: a font id and its CDN URL.
 */
package com.template.list.materialresources.net;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class GetFontByNameResult implements Serializable {
    public String fontId;
    public String cdnUrl;
}
