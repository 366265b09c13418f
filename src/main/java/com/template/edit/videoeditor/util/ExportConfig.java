package com.template.edit.videoeditor.util;

/**
 * The size, in pixels, that a video is transcoded to.
 */
public class ExportConfig {

    private final int width;
    private final int height;

    public ExportConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
