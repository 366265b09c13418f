/*
 * Holds a replaceable static color resource id, defaulting to colorPrimary.
 */
package com.template.edit.videoeditor.util;

import android.support.annotation.ColorRes;

import com.template.edit.R;

public class ThemeColors {
    @ColorRes
    public static int primaryColor = R.color.colorPrimary;
}
