/*
 * Blurs a shrunk, mutable copy in two passes. The row pass averages from the pixel array into a
 * buffer, and the column pass averages from that buffer back into the array, which is written into
 * the copy. A null bitmap yields null.
 */
package tv.athena.util.blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in Java: shrinks it by scale, then runs a box blur of the given radius across
 * and down. The input stays untouched.
 */
public class BlurUtil {

    public static Bitmap fastBlur(Bitmap sentBitmap, float scale, float radius) {
        if (sentBitmap == null) {
            return null;
        }
        // Rounding with a floor of 1 keeps createScaledBitmap valid. For a 100x40 bitmap at scale
        // 0.01, the width is 1 and round(0.4)=0 is raised to 1.
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        // The ARGB_8888 mutable copy permits setPixels, and each pixel is a packed int that
        // boxBlur unpacks.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        // The radius is truncated, so 2.9 blurs with 2 and 0.9 skips the blur.
        int r = (int) radius;
        if (r < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, width, height, r, true);
        boxBlur(buffer, pixels, width, height, r, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within r along rows (horizontal) or columns.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges and count follows it. With r=2, i=0 averages
                // 3 pixels, not 5.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // >>> keeps alpha unsigned, whereas >> would turn an opaque 0xFF alpha into
                    // -1.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
            }
        }
    }
}
