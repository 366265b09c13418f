/*
 * Implementations decide how the given bytes are decoded and which Drawable is returned.
 */
package com.template.util.image;

import android.graphics.drawable.Drawable;

/**
 * <p> 根据字节数组生成Drawable </p>
 */
public interface DrawableParser {

    Drawable parse(byte[] data);

}
