/*
 * Holds a media file path with a length limit and turns the path into a file Uri.
 */
package com.template.edit.videoeditor.media;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

@Keep
public class UriResource implements Serializable {

    private String mPath = "";
    private long maxLength = 0;

    public UriResource() {
    }

    public UriResource(String path, long length) {
        // A null or empty path leaves mPath at its "" default, so getUri never receives a null
        // path.
        if (!TextUtils.isEmpty(path)) {
            this.mPath = path;
        }
        this.maxLength = length;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(mPath));
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

}
