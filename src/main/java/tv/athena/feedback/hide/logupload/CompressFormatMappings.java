/*
 * Maps each Bitmap.CompressFormat ordinal to a case number for a switch: JPEG is 1, PNG is 2 and
 * WEBP is 3, and other formats stay 0.
 */
package tv.athena.feedback.hide.logupload;

import android.graphics.Bitmap;

import kotlin.Metadata;

/**
 * Bitmap.CompressFormat 的 when 分支映射
 */
@Metadata(mv = {1, 1, 16})
public final class CompressFormatMappings {
    // Sized from values() so that every ordinal is a valid index.
    public static final int[] $EnumSwitchMapping$0 = new int[Bitmap.CompressFormat.values().length];

    static {
        $EnumSwitchMapping$0[Bitmap.CompressFormat.JPEG.ordinal()] = 1;
        $EnumSwitchMapping$0[Bitmap.CompressFormat.PNG.ordinal()] = 2;
        $EnumSwitchMapping$0[Bitmap.CompressFormat.WEBP.ordinal()] = 3;
    }
}
