package com.zalsaza.toolbox.video;

/**
 * Where a video of one size goes inside a view of another: scaled to fill it (stretched),
 * fitted inside it, or filling it with the overflow cut off, always centered.
 */
public class VideoModeUtils {
    public enum VideoMode {
        ScacleToFill,
        AspectFit,
        AspectFill
    }

    public static class Rect {
        public int x;
        public int y;
        public int width;
        public int height;

        public Rect(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class ViewRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /**
     * Example: a 1080x1920 video in a 720x720 view is 405x720 at x 157 (AspectFit) or 720x1280
     * at y -280 (AspectFill).
     */
    public static ViewRect calculateViewRect(int videoWidth, int videoHeight, int viewWidth, int viewHeight, VideoMode mode) {
        ViewRect rect = new ViewRect();
        rect.width = viewWidth;
        rect.height = viewHeight;
        if (mode != VideoMode.ScacleToFill && videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float scaleX = viewWidth / (float) videoWidth;
            float scaleY = viewHeight / (float) videoHeight;
            float scale = mode == VideoMode.AspectFit ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
            rect.width = Math.round(videoWidth * scale);
            rect.height = Math.round(videoHeight * scale);
        }
        rect.x = (viewWidth - rect.width) / 2;
        rect.y = (viewHeight - rect.height) / 2;
        return rect;
    }
}
