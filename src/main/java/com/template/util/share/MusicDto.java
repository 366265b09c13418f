/*
 * Serializable plain holder for a music item's id, image, name, singer, URL and MD5 fields.
 */
package com.template.util.share;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class MusicDto implements Serializable {

    public long id;

    public String imgUrl;

    public String name;

    public String singer;

    public String musicUrl;

    public String musicMd5;
}
