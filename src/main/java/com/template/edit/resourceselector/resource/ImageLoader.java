package com.template.edit.resourceselector.resource;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Image Loader Interface.
 *
 */
public interface ImageLoader extends Serializable {
    /**
     * method to do load image.
     * @param context context
     * @param path the path of the image
     * @param imageView image view
     */
    void displayImage(Context context, String path, ImageView imageView);
}
