/*
 * Defines one callback through which onPictureTaken receives a Bitmap.
 */
package com.zalsaza.api.common;

import android.graphics.Bitmap;

public interface PictureCallback {
    public void onPictureTaken(Bitmap inBmp);
}
