package com.template.util.imageloader.transform;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * <p>自定义 BitmapTransformation 的基类</p>
 */

public abstract class YYBitmapTransformation extends BitmapTransformation {
}
