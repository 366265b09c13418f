/*
 * Describes one local picture or video file as a serializable value with public fields for type,
 * path, MIME type, size, date added, duration and a selection flag. Identity depends only on path,
 * and the natural ordering puts larger dateAdded values first, so a sorted list starts with the
 * newest items. The factory builds picture entries from a File, filling size and MIME type only
 * when the file exists.
 */
package com.template.edit.resourceselector.loader;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

//本地资源
public class LocalResource implements Serializable ,Comparable<LocalResource> {

    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceAnnotation {}

    public int type;
    public String path;
    public String mimeType;
    public long fileLength;
    public long dateAdded;
    public long durationMs;
    public boolean selected = false;

    public LocalResource(){}
    public LocalResource(int type, String path, long fileLength, long dateAdded, long durationMs, String mimeType) {
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        this.dateAdded = dateAdded;
        this.durationMs = durationMs;
        this.mimeType = mimeType;
    }

    /**
     * The copy goes through the constructor, so selected is always false on the new instance
     * whatever this one holds.
     */
    public LocalResource copy(){
        return new LocalResource(this.type, this.path, this.fileLength, this.dateAdded, this.durationMs, this.mimeType);
    }

    public static LocalResource createImageTypeLocalResource(@NonNull File file){
        LocalResource result = new LocalResource();
        result.type = TYPE_PIC;
        result.path = file.getPath();
        if (file.exists()){
            result.fileLength = file.length();
            result.mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }

        if (result.mimeType == null){
            result.mimeType = "image/*";
        }

        // dateAdded is the creation time of this object in ms, not a timestamp read from the file.
        result.dateAdded = System.currentTimeMillis();
        return result;
    }

    @Override
    public int compareTo(@NonNull LocalResource o) {
        // Descending by dateAdded: with this=200 and o=100 the result is -1, so this sorts before
        // o.
        return o.dateAdded < this.dateAdded?-1:( o.dateAdded == this.dateAdded?0:1 );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }else if (!(obj instanceof LocalResource)){
            return false;
        }else{
            // Only path is compared, so entries differing in type, size or selection are equal; a
            // null path never equals another instance.
            return this.path != null && this.path.equals(((LocalResource)obj).path);
        }
    }

    @Override
    public int hashCode() {
        // Hashes path alone to stay consistent with equals.
        return this.path == null?0:this.path.hashCode();
    }

    @Override
    public String toString() {
        return "LocalResource{" +
                "type=" + type +
                ", path='" + path + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", fileLength=" + fileLength +
                ", dateAdded=" + dateAdded +
                ", durationMs=" + durationMs +
                ", selected=" + selected +
                '}';
    }
}
